/*
 * Binds each option string to a row title and a check box, checking only the row whose adapter
 * position equals mSelectItem.
 */
package com.branoto.mm.view.secret.secretdetail.vote

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

class VoteItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_vote_display) {
    var mSelectItem = -1

    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper == null || item == null) return

        helper.setText(R.id.title, item)

        val checkBox = helper.getView<CheckBox>(R.id.cb_item_vote)
        // At -1 (nothing chosen) the check box keeps whatever state the view had; with mSelectItem
        // = 2, row 2 is checked and every other row is unchecked.
        if (mSelectItem != -1) {
            checkBox.isChecked = helper.adapterPosition == mSelectItem
        }
    }
}
