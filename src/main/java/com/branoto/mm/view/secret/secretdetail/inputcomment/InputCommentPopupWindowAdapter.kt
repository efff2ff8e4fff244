/*
 * Binds each Jx3Emoji to an item_input_comment_emoji row: its text goes into the title view, and
 * its url is loaded into the icon ImageView through ImageLoader.
 */
package com.branoto.mm.view.secret.secretdetail.inputcomment

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.comment.Jx3Emoji

class InputCommentPopupWindowAdapter : BaseQuickAdapter<Jx3Emoji, BaseViewHolder>(R.layout.item_input_comment_emoji, arrayListOf()) {

    override fun convert(helper: BaseViewHolder?, item: Jx3Emoji?) {
        // Both arguments are nullable in the base signature, so a null helper or item leaves the
        // row unbound.
        if (null != item && null != helper) {
            helper.setText(R.id.title, item.text)
            val builder = ImageConfigImpl.Builder {
                imageView { helper.getView<View>(R.id.icon) as ImageView }
                url { item.url }
            }
            ImageLoader.load(mContext, builder.build())
        }
    }

}
