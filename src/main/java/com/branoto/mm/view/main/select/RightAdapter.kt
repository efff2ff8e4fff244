/*
 * Binds RightBean items into the item_select_right layout and sets only the title;
 * SelectListActivity's click listener reads selectPosition.
 */
package com.branoto.mm.view.main.select

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

class RightAdapter :
    BaseQuickAdapter<RightBean, BaseViewHolder>(R.layout.item_select_right, ArrayList()) {
    override fun convert(helper: BaseViewHolder?, item: RightBean?) {
        if (helper != null && item != null) {
            helper.setText(R.id.title, item.title)
        }
    }
}
