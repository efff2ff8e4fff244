/*
 * Feeds a horizontal list of payment methods and picks one of two row layouts for each item:
 * WECHAT items use type 2, which also shows an icon, and every other type uses type 1, which shows
 * text only. Selection is a single index that the owner updates before refreshing the list.
 */
package com.branoto.mm.view.find.integral_mall.recharge

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.branoto.mm.R

class IntegralPayMethodAdapter :
    BaseQuickAdapter<PayMethod, BaseViewHolder>(ArrayList<PayMethod>()) {

    var selectedPosition = 0

    init {
        multiTypeDelegate = (object : MultiTypeDelegate<PayMethod>() {
            override fun getItemType(t: PayMethod?): Int {
                return when(t?.type){
                    Pay.WECHAT -> 2
                    else -> 1
                }
            }
        })
        multiTypeDelegate
            .registerItemType(1, R.layout.item_integral_recharge_method_type1)
            .registerItemType(2, R.layout.item_integral_recharge_method_type2)
    }

    override fun convert(helper: BaseViewHolder?, item: PayMethod?) {
        if (item == null || helper == null) return
        when(helper.itemViewType){
            1 -> helper.setText(R.id.title,item.content)
            2 -> {
                helper.setText(R.id.title,item.content)
                helper.setImageResource(R.id.icon,item.iconRes)
            }
        }
        // Only the row whose current position equals selectedPosition is marked selected, so the
        // first row starts selected.
        helper.itemView.isSelected = helper.layoutPosition == selectedPosition
    }

}
