/*
 * Lists topics for the user's game, filters them by text or py as the user types, and returns the
 * tapped topic over the event bus. loadData takes the game id from the cached profile and asks
 * TopicListViewModel to fetch. The view model answers through injectTopicData, which fills
 * mTopics, the master list. Each text change rebuilds mSearchResult from mTopics, so the adapter
 * shows either the master list or the current result list.
 */
package com.branoto.mm.view.secret.post_secret.topic

import android.content.Context
import android.text.Editable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.watcher.AfterTextChanged
import com.branoto.mm.helper.utils.watcher.IsEmptyWatcher
import com.branoto.mm.remote.api.response.main.community.Topic
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity

import kotlinx.android.synthetic.main.activity_topic_list.*

class TopicListActivity : BaseActivity(), TopicListPresenter {

    // The activity passes itself as the presenter, so fetched topics come back through
    // injectTopicData.
    private val model = TopicListViewModel(this)

    private val mListAdapter = TopicListAdapter()
    //话题数据
    private val mTopics = mutableListOf<Topic>()
    //搜索结果数据
    private val mSearchResult = mutableListOf<Topic>()

    override fun loadData(isRefresh: Boolean) {
        val profileStr = getSharedPreferences("app", Context.MODE_PRIVATE).getString("SPKEY_USER_PROFILE", "") ?: ""
        val userProfile = if (profileStr.isNotEmpty()) {
            GsonUtil.fromJson(profileStr, UserProfile::class.java)
        } else {
            null
        }
        // With no stored profile or no game info, an empty id is sent with the request.
        val gameId = userProfile?.gameInfo?.id ?: ""
        model.getTopics(gameId)
    }

    override fun initView() {
        recyclerView.adapter = mListAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun bindListener() {
        super.bindListener()
        // adapter.data is whichever list is showing, so a tap in filtered results returns that
        // filtered topic with flag 2.
        mListAdapter.setOnItemClickListener { adapter, _, position ->
            val baseEvent = BaseEvent()
            baseEvent.flag = 2
            baseEvent.any = adapter.data[position]
            EventBusUtil.post(baseEvent)
            finishThis()
        }
        delEtContentIv.setOnClickListener {
            searchEt.setText("")
        }
        titleBar.setOnBackClickListener {
            finishThis()
        }
        // Only toggles the clear icon; the filtering happens in the second watcher.
        searchEt.addTextChangedListener(IsEmptyWatcher(
                emptyTo = {
                    delEtContentIv.visibility = View.GONE
                },
                notEmptyTo = {
                    delEtContentIv.visibility = View.VISIBLE
                }
        ))
        searchEt.addTextChangedListener(object : AfterTextChanged() {
            override fun afterTextChanged(s: Editable?) {
                // Cleared first so every change starts a fresh result list instead of adding to
                // the last one.
                mSearchResult.clear()
                val inputStr = s?.toString()
                if (inputStr.isNullOrEmpty()) {
                    // empty search shows every topic again
                    mListAdapter.setNewData(mTopics)
                    return
                }
                mTopics.forEach { topic ->
                    val topicText = topic.text
                    val topicPinyin = topic.py
                    // contains is case-sensitive and matches anywhere, so input "ab" matches text
                    // "cab".
                    val ok1 = topicText.contains(inputStr)
                    if (ok1) {
                        mSearchResult.add(topic)
                    }
                    val ok2 = topicPinyin.contains(inputStr)
                    // Adds a topic on a py match only when the text did not match, so a topic
                    // matching both is listed once.
                    if (ok2 && !ok1) {
                        mSearchResult.add(topic)
                    }
                }
                // Results keep the order of mTopics.
                mListAdapter.setNewData(mSearchResult)
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_topic_list

    override fun injectTopicData(topics: List<Topic>?) {
        // A null response leaves mTopics unchanged. Otherwise the topics are appended to whatever
        // it already holds.
        topics?.apply {
            mTopics.addAll(topics)
        }
        // The adapter gets the response list itself, not mTopics.
        mListAdapter.setNewData(topics)
    }

    // Binds each topic's text and tips into its row and skips null items.
    class TopicListAdapter : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.item_topic_list) {

        override fun convert(helper: BaseViewHolder?, item: Topic?) {
            if (item == null) return
            helper?.setText(R.id.topicNameTv, item.text)
            helper?.setText(R.id.secretNumsTv, item.tips)
        }
    }
}
