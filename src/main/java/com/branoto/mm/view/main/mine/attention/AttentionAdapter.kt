/*
 * Binds each followed user's row: the name styled by that user's colour, the name text, a rounded
 * avatar and the signature. The cancel button is registered as a child click target, and only that
 * lets the activity's child-click listener receive its clicks. The adapter starts with an empty
 * ArrayList and is filled through setNewData.
 */
package com.branoto.mm.view.main.mine.attention

import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.DisplayUserUtil
import com.branoto.mm.remote.api.response.user.Follower

class AttentionAdapter : BaseQuickAdapter<Follower, BaseViewHolder>(R.layout.item_my_attention, ArrayList()) {
    override fun convert(helper: BaseViewHolder?, item: Follower?) {
        if (item != null && helper != null) {
            val tvUserName = helper.getView<TextView>(R.id.tvUserName)
            DisplayUserUtil.helpUsername(tvUserName, item.other.color)
            helper.setText(R.id.tvUserName, item.other.name)
            ImageLoader.loadCorners(mContext,
                    CornersImageConfig.Builder {
                        imageView { helper.getView<ImageView>(R.id.icon) }
                        url { item.other.avatar }
                        // Converts 4 dp to whole pixels for the current screen; at a density of
                        // 3.0 that is 12 px.
                        radius { TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                4f,
                                mContext.resources?.displayMetrics
                        ).toInt() }
                    }.build())
            helper.setText(R.id.tvDescription, item.signature)
            helper.addOnClickListener(R.id.cancelAttention)
        }
    }
}
