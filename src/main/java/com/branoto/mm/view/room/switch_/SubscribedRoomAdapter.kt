/*
 * Binds each Room to a row of item_switch_room_subscribed, filling in the title, role label,
 * server and level text and loading the icon as a circle. The currentRoomId field, set from
 * outside, decides which row is shown as current: that row's container is selected and its action
 * button gets different text from the others. Clicks on the action button go through
 * BaseQuickAdapter's child-click listener.
 */
package com.branoto.mm.view.room.switch_

import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.room.Room

/**
 * @Description: 已经订阅的房间列表 Adapter
 */
class SubscribedRoomAdapter : BaseQuickAdapter<Room, BaseViewHolder>(
    R.layout.item_switch_room_subscribed
) {

    /**
     * Compared with Room.id during binding, with an empty string as the default. Rows already on
     * screen keep their old state until they are bound again.
     */
    var currentRoomId: String = ""

    override fun convert(helper: BaseViewHolder?, item: Room?) {
        // When either the holder or the item is null, the row is left unbound.
        if (item != null && helper != null) {
            with(helper) {
                setText(R.id.roomTitle, item.label)
                setText(R.id.roomSkin, item.roleLabel)
                setText(R.id.roomServer, item.server)
                // For example, a scoreLevel of 3 shows "Lv3".
                setText(R.id.roomLevel, "Lv${item.scoreLevel}")
                val layout = getView<ConstraintLayout>(R.id.switchItem)
                // Both branches set isSelected and the button text, because a recycled view would
                // otherwise keep the previous row's state.
                if (item.id == currentRoomId) {
                    layout.isSelected = true
                    setText(R.id.roomOperate, "设置")
                } else {
                    layout.isSelected = false
                    setText(R.id.roomOperate, "进入")
                }
            }
            ImageLoader.loadCircle(mContext, ImageConfigImpl.Builder {
                imageView { helper.getView<ImageView>(R.id.roomIcon) }
                url { item.iconUrl }
            }.build())
            // Clicks on this view reach the adapter's item-child click listener rather than the
            // whole-row listener.
            helper.addOnClickListener(R.id.roomOperate)
        }
    }
}
