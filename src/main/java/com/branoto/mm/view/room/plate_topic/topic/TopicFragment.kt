/*
 * Shows a list of topics and opens a topic's detail screen when a row is tapped. A load reads the
 * stored user profile, takes its game id and asks TopicViewModel for topics. The view model hands
 * the result back through injectTopicData, which fills the adapter. Loading runs through loadData
 * and runs again each time the fragment is shown after being hidden.
 */
package com.branoto.mm.view.room.plate_topic.topic

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.branoto.mm.R
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.main.community.Topic
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.room.plate_topic.topic_detail.TopicDetailActivity
import kotlinx.android.synthetic.main.fragment_topic.*

class TopicFragment : BaseFragment(), TopicPresenter {
    private val model = TopicViewModel(this)
    private val mAdapter = TopicAdapter()
    private val mTopics = ArrayList<Topic>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_topic
    }

    override fun loadData(isRefresh: Boolean) {
        // A missing context or preference gives "", so no JSON parse is tried.
        val mUserProfileStr =
            context?.getSharedPreferences("app", Context.MODE_PRIVATE)
                ?.getString("SPKEY_USER_PROFILE", "") ?: ""
        val mUserProfile: UserProfile? =
            if (mUserProfileStr.isNotEmpty()) GsonUtil.fromJson(mUserProfileStr, UserProfile::class.java) else null
        // With no profile or no game info, the request goes out with an empty id.
        model.getTopics(mUserProfile?.gameInfo?.id ?: "")
    }

    override fun initView() {
        recyclerView.run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(mContext)
        }
        // The id travels as a string extra under "topicId", which TopicDetailActivity reads back
        // in its loadData.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                TopicDetailActivity::class.java,
                IntentEntry("topicId", (mAdapter.getItem(position)?.id!!).toString())
            )
        }
    }

    override fun injectTopicData(topics: List<Topic>?) {
        topics?.let { mTopics.addAll(it) }
        // setNewData replaces the rows instead of appending, so a reload shows only the latest
        // response.
        mAdapter.setNewData(topics)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The list is fetched again whenever the fragment becomes visible after being hidden.
        if (!hidden) loadData(true)
    }
}
