/*
 * Binds each FieldsItem to a row, putting its label in optionTv and its value in showTv, or the
 * hint when the value is null.
 */
package com.branoto.mm.view.room.option

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.register.FieldsItem

class RoomOptionsAdapter : BaseQuickAdapter<FieldsItem, BaseViewHolder>(R.layout.item_room_option) {


    override fun convert(helper: BaseViewHolder?, item: FieldsItem?) {
        helper?.run {
            item?.run {
                when {
                    value != null -> {
                        // Stripping the brackets shows a multi-select list such as [a, b] as "a,
                        // b".
                        helper.setText(R.id.showTv, value.toString().removePrefix("[").removeSuffix("]"))
                    }
                    else -> {
                        helper.setText(R.id.showTv, hint)
                    }
                }
                setText(R.id.optionTv, label)

            }
        }
    }
}
