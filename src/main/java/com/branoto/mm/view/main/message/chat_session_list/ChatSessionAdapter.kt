/*
 * Binds one chat session row per user record: the name, a circular avatar, the first label styled
 * by its class type, the last message date as month-day, the last message text, and a divider line
 * that is hidden only on the final row.
 */
package com.branoto.mm.view.main.message.chat_session_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.DateUtils
import com.branoto.mm.remote.api.LabelAndClass
import com.branoto.mm.remote.api.response.user.ImUserResponse
import com.branoto.mm.tv.utils.DisplayHelper

class ChatSessionAdapter : BaseQuickAdapter<ImUserResponse, BaseViewHolder>(R.layout.item_chat_session_list, arrayListOf()) {

    override fun convert(helper: BaseViewHolder?, item: ImUserResponse?) {
        if (helper == null || item == null) {
            return
        }
        helper.setText(R.id.title, item.name)
        ImageLoader.loadCircle(mContext,
                ImageConfigImpl.Builder {
                    imageView { helper.getView<ImageView>(R.id.icon) }
                    url { item.avatar }
                }.build())

        val tvClass = helper.getView<TextView>(R.id.classType)
        if (item.labels != null && item.labels.isNotEmpty()) {
            tvClass.visibility = View.VISIBLE
            // Only the first label is shown, and it is cast to LabelAndClass to read both its text
            // and its class type.
            val labelAndClass: LabelAndClass = item.labels[0] as LabelAndClass
            tvClass.text = labelAndClass.label
            DisplayHelper.disPlayLabelClass(tvClass, labelAndClass.classType)
        } else {
            tvClass.visibility = View.GONE
        }

        helper.setText(R.id.time, DateUtils.format(item.time, "MM-dd"))
        // A null last message becomes empty text so a recycled row never keeps the previous item's
        // message.
        helper.setText(R.id.content, if (item.last == null) "" else item.last)

        // With BaseViewHolder.setGone, false hides the view and true shows it; with 5 items,
        // position 4 hides the divider and positions 0 to 3 show it.
        if (helper.adapterPosition == (data.size - 1)) {
            helper.setGone(R.id.line, false)
        } else {
            helper.setGone(R.id.line, true)
        }

    }


}
