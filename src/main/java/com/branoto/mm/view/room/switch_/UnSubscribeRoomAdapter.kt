/*
 * Binds each unsubscribed Room to item_switch_room_unsubscribe, showing its label and introduce
 * text and loading iconUrl as a circular image. Unlike the subscribed list, it has no current-room
 * highlight and registers no child click targets.
 */
package com.branoto.mm.view.room.switch_

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.room.Room

/**
 * @Description: 还未订阅的房间列表 Adapter
 */
class UnSubscribeRoomAdapter : BaseQuickAdapter<Room, BaseViewHolder>(
    R.layout.item_switch_room_unsubscribe
) {
    override fun convert(helper: BaseViewHolder?, item: Room?) {
        // A null holder or item leaves the row unbound.
        if (item != null && helper != null) {
            helper.setText(R.id.roomTitle, item.label)
            helper.setText(R.id.roomPrompt, item.introduce)
            ImageLoader.loadCircle(mContext, ImageConfigImpl.Builder {
                imageView { helper.getView<ImageView>(R.id.roomIcon) }
                url { item.iconUrl }
            }.build())
        }
    }
}
