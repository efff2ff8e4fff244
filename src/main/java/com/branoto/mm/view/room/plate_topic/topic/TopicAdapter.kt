/*
 * Binds each Topic into an item_topic row: its text, wrapped in # marks, becomes the name, and its
 * tips string fills the second text view. A null item leaves the row untouched.
 */
package com.branoto.mm.view.room.plate_topic.topic

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.main.community.Topic

class TopicAdapter : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.item_topic) {
    override fun convert(helper: BaseViewHolder?, item: Topic?) {
        item ?: return

        helper?.setText(R.id.topicNameTv, "#${item.text}#")
        helper?.setText(R.id.secretNumsTv, item.tips)
    }
}
