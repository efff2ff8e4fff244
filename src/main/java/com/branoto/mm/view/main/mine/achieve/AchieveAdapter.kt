/*
 * Binds each Medal to an item_achieve row: title, description and progress text, a status view
 * chosen by isReach, and an icon loaded from the medal's URL.
 */
package com.branoto.mm.view.main.mine.achieve

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.user.Medal

class AchieveAdapter : BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.item_achieve, mutableListOf()) {

    override fun convert(helper: BaseViewHolder?, item: Medal?) {
        // A null holder or item binds nothing, so the row keeps whatever it last showed.
        if (helper != null && item != null) {
            helper.setText(R.id.achieveName, item.title)
                    .setText(R.id.achievePrompt, item.description)
                    .setText(R.id.itemProgress, item.progress)
            // setGone(id, true) makes a view visible and false makes it GONE, so a reached medal
            // shows hasFinished in place of its progress text, and an unreached one shows the
            // reverse.
            if (item.isReach) {
                helper.setGone(R.id.hasFinished, true)
                .setGone(R.id.itemProgress, false)
            } else {
                helper.setGone(R.id.hasFinished, false)
                        .setGone(R.id.itemProgress, true)
            }

            ImageLoader.load(mContext, ImageConfigImpl.Builder {
                imageView {
                    helper.getView<ImageView>(R.id.achieveIcon)
                }
                url { item.icon }
            }.build())
        }
    }
}
