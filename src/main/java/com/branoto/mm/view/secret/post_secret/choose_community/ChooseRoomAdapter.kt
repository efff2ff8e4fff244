/*
 * Binds each ChooseRoom entry to a row in the room list, loading its icon as a circle, showing its
 * label and copying itemSelected onto the row layout's selected state. The selection flag lives on
 * the items themselves. The adapter offers helpers to set or clear that flag and to classify an
 * entry. The caller keeps track of which index is selected and must refresh the list after
 * changing it.
 */
package com.branoto.mm.view.secret.post_secret.choose_community

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.room.choose.ChooseRoom

class ChooseRoomAdapter : BaseQuickAdapter<ChooseRoom, BaseViewHolder>(R.layout.item_choose_room_left) {
    override fun convert(helper: BaseViewHolder?, item: ChooseRoom?) {
        item?.apply {
            if (helper != null) {
                ImageLoader.loadCircle(mContext, ImageConfigImpl.Builder {
                    imageView { helper.getView<ImageView>(R.id.leftIcon) }
                    url { this@apply.iconUrl }
                }.build())
                (helper.getView<View>(R.id.chooseRoomLeftLayout) as ConstraintLayout).isSelected = itemSelected
                helper.setText(R.id.leftTitle, label)
            }
        }
    }

    fun selectItem(chooseRoom: ChooseRoom) {
        // Only sets the flag and does not notify; the caller refreshes the list afterwards.
        chooseRoom.itemSelected = true
    }

    fun unSelectItem(position: Int) {
        // -1 means nothing was selected before, so there is nothing to clear.
        if (position != -1) {
            getItem(position)?.itemSelected = false
        }
    }

    // "_priv" marks the personal (non-community) option
    fun isPlate(chooseRoom: ChooseRoom): Boolean {
        return !chooseRoom.id.equals("_priv")
    }

    fun isJoined(chooseRoom: ChooseRoom): Boolean {
        return chooseRoom.joined
    }

    /**
     * The position must be a valid index; -1 makes the list lookup throw, and a null item throws
     * NullPointerException.
     */
    fun getRoomId(position: Int): String {
        return data[position]?.id ?: throw NullPointerException()
    }
}
