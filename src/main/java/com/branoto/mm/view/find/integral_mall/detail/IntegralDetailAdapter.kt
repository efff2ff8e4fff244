package com.branoto.mm.view.find.integral_mall.detail

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.user.IntegralItem

class IntegralDetailAdapter : BaseQuickAdapter<IntegralItem, BaseViewHolder>(R.layout.item_integral_detail) {

    override fun convert(helper: BaseViewHolder?, item: IntegralItem?) {
        if (item == null || helper == null) return
        // Gains show as "+10" in the style colour, spending as "-10" in black.
        helper.setText(R.id.integralRemark, item.remark)
            .setText(R.id.integralTime, item.timeCreate)
            .setText(R.id.integralNum, if (item.num > 0) "+${item.num}" else item.num.toString())
            .setTextColor(
                R.id.integralNum,
                if (item.num > 0) ContextCompat.getColor(mContext, R.color.style_color)
                else ContextCompat.getColor(mContext, R.color.title_black_33)
            )
    }
}
