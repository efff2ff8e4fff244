/*
 * Binds each UserOnline to an item_online_users row. The name, the server field (shown as
 * location) and the active-time label are set as text, and the avatar is loaded through
 * ImageLoader with rounded corners.
 */
package com.branoto.mm.view.find.online_user

import android.util.TypedValue
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.find.online.UserOnline

class OnlineUserAdapter: BaseQuickAdapter<UserOnline,BaseViewHolder>(
    R.layout.item_online_users, ArrayList<UserOnline>()
) {
    override fun convert(helper: BaseViewHolder?, item: UserOnline?) {
        // Nothing is bound unless both the holder and the item are non-null.
        if (item != null)
        if (helper != null) {
            helper.setText(R.id.name,item.name)
            ImageLoader.loadCorners(mContext, CornersImageConfig.Builder{
                imageView {
                    helper.getView<ImageView>(
                        R.id.icon
                    )
                }
                url { item.avatar }
                // The corner radius is 4 dp converted to pixels, e.g. 12 px on a display with
                // density 3.0.
                radius { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4f,mContext.resources?.displayMetrics).toInt() }
            }.build())
            helper.setText(R.id.location,item.server)
            helper.setText(R.id.timeActive,item.timeActiveLabel)
        }
    }
}
