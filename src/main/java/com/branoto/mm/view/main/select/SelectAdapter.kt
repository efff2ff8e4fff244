/*
 * Section adapter for the city list. Header entries use item_select_group and show header, and
 * other entries use item_select_option and show t. The layout for each SelectOption follows the
 * header flag that SelectListActivity sets when it builds the list.
 */
package com.branoto.mm.view.main.select

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.local.json_entity.SelectOption

class SelectAdapter : BaseSectionQuickAdapter<SelectOption, BaseViewHolder>(
    R.layout.item_select_option,
    R.layout.item_select_group,
    ArrayList()
) {
    override fun convertHead(helper: BaseViewHolder?, item: SelectOption?) {
        if (helper != null && item != null) {
            helper.setText(R.id.groupTitle, item.header)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: SelectOption?) {
        if (helper != null && item != null) {
            helper.setText(R.id.title, item.t)
        }
    }
}
