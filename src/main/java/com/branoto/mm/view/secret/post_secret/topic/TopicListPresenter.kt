/*
 * Callback through which TopicListViewModel hands the fetched topics, possibly null, to the
 * screen.
 */
package com.branoto.mm.view.secret.post_secret.topic

import com.branoto.mm.remote.api.response.main.community.Topic
import com.branoto.mm.view.base.BaseAtyPresenter

interface TopicListPresenter : BaseAtyPresenter {
    fun injectTopicData(topics: List<Topic>?)
}
