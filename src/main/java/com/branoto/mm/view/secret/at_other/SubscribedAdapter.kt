/*
 * Binds each UserSubscribed to an item_at_subscribed row: the name goes into title, tips into
 * tips, and the icon URL is loaded into icon with rounded corners. The adapter starts empty and is
 * filled by the activity's setNewData.
 */
package com.branoto.mm.view.secret.at_other

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.remote.api.response.secret.UserSubscribed

import java.util.ArrayList

/**
 * @描述: @他人的关注适配器Adapter
 */
class SubscribedAdapter : BaseQuickAdapter<UserSubscribed, BaseViewHolder>(R.layout.item_at_subscribed, ArrayList()) {

    override fun convert(helper: BaseViewHolder?, item: UserSubscribed?) {
        // A null helper or item skips binding, so a recycled row keeps its previous content.
        if (item == null || helper == null) return
        helper.setText(R.id.title, item.name)
        helper.setText(R.id.tips, item.tips)
        ImageLoader.loadCorners(mContext, CornersImageConfig.Builder {
            imageView { helper.getView<ImageView>(R.id.icon) }
            url { item.icon }
            // Four dp is converted for the screen density, for example 8 px at density 2.
            radius { DensityUtil.dp2pxInt(mContext, 4F) }
        }.build())
    }
}
