/*
 * Binds Room items into item_home_choose_room rows. Each row shows the room's icon with 4dp
 * rounded corners and its label, colored with the style color when the label equals currentRoom.
 * The comparison runs at bind time, so changing currentRoom only affects rows bound after the
 * change.
 */
package com.branoto.mm.view.main.home

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.remote.api.response.room.Room

class SecretChooseRoomAdapter: BaseQuickAdapter<Room, BaseViewHolder>(R.layout.item_home_choose_room) {

    /**
     * Label of the selected room; it is matched against each item's label, not an id.
     */
    var currentRoom = ""

    override fun convert(helper: BaseViewHolder?, item: Room?) {
        if (item != null && helper != null) {
            if (item.iconUrl.isNotEmpty()) {
                ImageLoader.loadCorners(mContext, CornersImageConfig.Builder {
                    imageView {
                        helper.getView<ImageView>(R.id.roomIcon)
                    }
                    url { item.iconUrl }
                    radius { DensityUtil.dp2pxInt(mContext, 4f) }
                }.build())
            } else {
                // Clears any image or pending load left in a recycled row; otherwise an earlier
                // room's icon could remain.
                Glide.with(mContext).clear(helper.getView<ImageView>(R.id.roomIcon))
            }
            // Every other row gets the default color, which resets rows that were highlighted
            // before recycling.
            helper.setTextColor(R.id.item_choose_room_text_content, when (item.label) {
                currentRoom -> ContextCompat.getColor(mContext, R.color.style_color)
                else -> ContextCompat.getColor(mContext, R.color.title_black_33)
            })
            helper.setText(R.id.item_choose_room_text_content, item.label)
        }
    }

}
