/*
 * Binds each SaleCode to an item_exchange_list row. It loads the code's image into the background
 * view and fills in the points, label, code id and expiry text. It switches text colours and the
 * button background depending on isUsed. The exchange button is registered as a child click
 * target, so its clicks go to whatever item-child listener the adapter's owner sets.
 */
package com.branoto.mm.view.find.integral_mall.exchange.list

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.user.SaleCode

class MineSaleCodesAdapter :
    BaseQuickAdapter<SaleCode, BaseViewHolder>(R.layout.item_exchange_list) {

    override fun convert(helper: BaseViewHolder?, item: SaleCode?) {
        // Skips binding entirely when the holder or the item is null.
        if (null == item || null == helper)
            return
        ImageLoader.load(mContext,
            ImageConfigImpl.Builder {
                imageView { helper.getView<ImageView>(R.id.codeBg) }
                url { item.imageUrl }
            }.build())
        helper
            .setText(R.id.integralNumber, item.exchangePoint.toString() + "积分")
            .setText(R.id.itemName, item.label)
            .setText(R.id.textPrompt, item.label)
            .setTextColor(
                R.id.activeCode,
                if (item.isUsed) ContextCompat.getColor(mContext, R.color.hint_grey_cc)
                else ContextCompat.getColor(mContext, R.color.title_black_33)
            )
            .setText(R.id.activeCode, item.id)
            .setText(R.id.timeLimit, "有效期至" + item.timeExpire)
            .setTextColor(
                R.id.btnExchange,
                if (item.isUsed) ContextCompat.getColor(mContext, R.color.hint_grey_cc)
                else ContextCompat.getColor(mContext, R.color.style_color)
            )
            .setBackgroundRes(
                R.id.btnExchange,
                if (item.isUsed) R.drawable.bg_corners_4_solid_white_stroke_1_cc
                else R.drawable.bg_corners_4_solid_white_stroke_1_style
            )
            .addOnClickListener(R.id.btnExchange)
    }
}
