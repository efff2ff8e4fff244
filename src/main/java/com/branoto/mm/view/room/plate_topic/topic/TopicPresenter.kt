/*
 * Callback the view model uses to hand the fetched topic list, which may be null, to the fragment.
 */
package com.branoto.mm.view.room.plate_topic.topic

import com.branoto.mm.remote.api.response.main.community.Topic
import com.branoto.mm.view.base.BaseFragPresenter

interface TopicPresenter : BaseFragPresenter {
    fun injectTopicData(topics: List<Topic>?)
}
