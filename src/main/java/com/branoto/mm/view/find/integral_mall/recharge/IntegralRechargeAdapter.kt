/*
 * Binds each recharge amount label to a row, and flags as selected just the row at
 * selectedPosition.
 */
package com.branoto.mm.view.find.integral_mall.recharge

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

class IntegralRechargeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_integral_recharge) {

    var selectedPosition: Int = 0

    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (item != null && helper != null) {
            helper.setText(R.id.title, item)
            // This defaults to the first row, and a new selectedPosition shows only once the rows
            // are bound again.
            helper.itemView.isSelected = helper.layoutPosition == selectedPosition
        }
    }

}
