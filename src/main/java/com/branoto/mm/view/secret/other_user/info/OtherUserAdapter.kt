/*
 * Fills rows of the item_other_info layout from label/value pairs, flattening list-like values
 * into one line and showing empty text when a value is missing.
 */
package com.branoto.mm.view.secret.other_user.info

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.remote.api.LabelAndValueAndName

class OtherUserAdapter : BaseQuickAdapter<LabelAndValueAndName, BaseViewHolder>(R.layout.item_other_info) {
    override fun convert(helper: BaseViewHolder?, item: LabelAndValueAndName?) {
        if (item != null && helper != null) {
            helper.setText(R.id.label, item.label)
            if (item.value != null) {
                // For example a value whose text is "[a, b]" shows as "a、 b", because only the
                // commas are replaced and the spaces after them stay.
                val text = item.value.toString()
                // list-like values are shown without brackets, separated by "、"
                helper.setText(R.id.value, if (text.contains("[")) {
                    text.removePrefix("[")
                            .removeSuffix("]")
                            .replace(",", "、")
                } else {
                    text
                })
            } else {
                // The value is cleared here so a reused row does not keep the text of an earlier
                // item.
                helper.setText(R.id.value, "")
            }
        }
    }
}
