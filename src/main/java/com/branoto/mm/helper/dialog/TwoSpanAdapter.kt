/*
 * Binds each DeleteTypeItem label into an item_dialog_two row and reports the item's value as that
 * row's item id.
 */
package com.branoto.mm.helper.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.register.DeleteTypeItem

class TwoSpanAdapter : BaseQuickAdapter<DeleteTypeItem, BaseViewHolder>(
    R.layout.item_dialog_two,
    ArrayList()
) {

    override fun convert(helper: BaseViewHolder?, item: DeleteTypeItem?) {
        if (helper != null && item != null) {
            helper.setText(R.id.optionTv, item.label)
        }
    }

    override fun getItemId(position: Int): Long {
        // The id is the item's value converted to Long, or 0 when the entry or its value is null.
        // TwoSpanDialog turns this back into the code it passes to its click callback.
        return getData()[position]?.value?.toLong() ?: 0L
    }

}
