/*
 * Callbacks from TopicDetailViewModel to the activity: one delivers the loaded topic detail, the
 * other the new subscribed flag.
 */
package com.branoto.mm.view.room.plate_topic.topic_detail

import com.branoto.mm.remote.api.response.main.community.TopicDetail
import com.branoto.mm.view.base.BaseAtyPresenter

interface TopicDetailPresenter : BaseAtyPresenter {
    fun injectTopicDetail(t: TopicDetail)
    fun updateSuccess(subscribed: Boolean)
}
