/*
 * Binds each Room to a grid cell. The room's label and introduction go into two text views, and
 * its icon URL is loaded as a circular image into the icon view through ImageLoader.
 */
package com.branoto.mm.view.room.switch_.not_join

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.room.Room

class NotJoinedRoomAdapter : BaseQuickAdapter<Room, BaseViewHolder>(R.layout.item_switch_room_unsubscribe) {

    override fun convert(helper: BaseViewHolder?, item: Room?) {
        // A null helper or item returns early, so a recycled cell keeps whatever it showed before.
        if (item == null || helper == null) return

        helper.setText(R.id.roomName, item.label)
        helper.setText(R.id.roomPrompt, item.introduce)

        ImageLoader.loadCircle(
            mContext,
            ImageConfigImpl.Builder {
                imageView { helper.getView<ImageView>(R.id.roomIcon) }
                url { item.iconUrl }
            }.build()
        )
    }
}
