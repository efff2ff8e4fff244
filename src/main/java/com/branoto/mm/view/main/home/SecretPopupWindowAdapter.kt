/*
 * Binds each PopupWindowOption's text and icon into an item_to_operate row, and hides the bottom
 * divider of the row at adapter position 2.
 */
package com.branoto.mm.view.main.home

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

class SecretPopupWindowAdapter : BaseQuickAdapter<PopupWindowOption, BaseViewHolder>(R.layout.item_to_operate) {
    override fun convert(helper: BaseViewHolder?, item: PopupWindowOption?) {
        // If the holder or the item is null, the row is left unbound.
        if (item != null && helper != null) {
            helper.setText(R.id.operateTv, item.text)
            helper.setImageResource(R.id.operateIcon, item.iconId)

            if (helper.adapterPosition == 2) {
                helper.getView<View>(R.id.bottomLine).visibility = View.INVISIBLE
            }
        }
    }
}
