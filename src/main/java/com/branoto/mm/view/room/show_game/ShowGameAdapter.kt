/*
 * Fills item_show_game rows, with the label in the name view and the value in the title view.
 */
package com.branoto.mm.view.room.show_game

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.remote.api.LabelAndValueAndName

class ShowGameAdapter : BaseQuickAdapter<LabelAndValueAndName, BaseViewHolder>(
    R.layout.item_show_game
) {
    override fun convert(helper: BaseViewHolder?, item: LabelAndValueAndName?) {

        item?.takeIf { helper != null }?.let {
            helper!!.setText(R.id.name, it.label)
            // A null value shows as empty text, and a value that prints as [a, b] shows as a, b.
            helper.setText(R.id.title, "${it.value ?: ""}".removePrefix("[").removeSuffix("]"))
        }
    }

}
