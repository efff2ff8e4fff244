/*
 * Binds each Game in the list to one grid cell by putting its text in a label and loading its icon
 * URL into an image view as a circle. The fragment fills the list and handles clicks.
 */
package com.branoto.mm.view.enter.register.welcome

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.register.Game

class WelcomeAdapter(data:MutableList<Game>): BaseQuickAdapter<Game, BaseViewHolder>(R.layout.item_welcome_main_play, data) {
    override fun convert(helper: BaseViewHolder?, item: Game?) {
        // The base adapter's callback takes nullable arguments, so a null holder or item leaves
        // the cell unbound.
        if (helper != null && item != null) {
            helper.setText(R.id.welcomePlayTv, item.text)
            // The view is looked up inside the builder, so the image goes to this holder's own
            // image view.
            ImageLoader.loadCircle(mContext,
                ImageConfigImpl.Builder {
                    url { item.iconUrl }
                    imageView { helper.getView<ImageView>(R.id.welcomePlayIv) }
                }.build())
        }
    }

}
