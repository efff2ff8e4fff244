/*
 * Binds each SaleCode to an item_sale_code row, showing its label, its point cost and its image
 * loaded from imageUrl. Callers can also read a row's trimmed label or feature by position.
 */
package com.branoto.mm.view.main.mine.setup.exper

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.user.SaleCode

open class ExperSaleCodeAdapter :
    BaseQuickAdapter<SaleCode, BaseViewHolder>(R.layout.item_sale_code) {
    override fun convert(helper: BaseViewHolder?, item: SaleCode?) {
        item?.run {
            helper?.apply {
                setText(R.id.item_sale_code_tv, label)
                // An exchangePoint of 50 shows as "50积分".
                setText(R.id.tv_cash, "$exchangePoint" + "积分")
                ImageLoader.load(
                    mContext,
                    ImageConfigImpl.Builder {
                        imageView { getView<ImageView>(R.id.codeBg) }
                        url { item.imageUrl }
                    }.build()
                )
            }
        }
    }

    /**
     * Removes every "经验" from the label; a position outside data throws.
     */
    fun getPrompt(position: Int) = data[position].label.replace("经验", "")

    fun getFeature(position: Int) = data[position].feature

}
