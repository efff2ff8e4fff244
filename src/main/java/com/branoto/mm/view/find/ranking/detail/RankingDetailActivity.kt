/*
 * Shows one ranking. The type passed in the intent drives a request for the ranking's info. That
 * info's item list either becomes tabs or, when it holds a single item, is loaded straight away.
 * Each tab selection requests that tab's entries, which then fill the list. The activity is the
 * presenter its view model calls back into, so results arrive through injectRankingTypeInfo and
 * injectRankingListItem, and tapping a row opens that user's page.
 */
package com.branoto.mm.view.find.ranking.detail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.find.ranking.ItemsItem
import com.branoto.mm.remote.api.response.find.ranking.RankingListData
import com.branoto.mm.remote.api.response.find.ranking.TopsItem
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.secret.other_user.OtherUserActivity
import kotlinx.android.synthetic.main.activity_ranking_detail.*

class RankingDetailActivity : BaseActivity(), RankingDetailPresenter {

    override fun getLayoutId(): Int = R.layout.activity_ranking_detail

    val model = RankingDetailViewModel(this)

    // Ranking type read from the intent extra; it is empty when the extra is missing, and loadData
    // then sends no request.
    var mType = ""

    val mAdapter = RankingDetailAdapter()

    // Tab index i maps to mTabs[i], so both the tab labels and the selection lookup rely on this
    // list matching the tabs that were deployed.
    val mTabs = ArrayList<ItemsItem>()

    override fun loadData(isRefresh: Boolean) {
        if (mType.isNotEmpty()) model.getRankingList(mType)
    }

    override fun initView() {
        mType = intent.getStringExtra("type") ?: ""
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun bindListener() {
        super.bindListener()
        bindTabListener()
        toShare.setOnClickListener {
            toastSuccess("分享")
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.getItem(position)
            startActivity(
                OtherUserActivity::class.java,
                IntentEntry("userId", "${data!!.user.id}"),
                IntentEntry("userName", data.user.name)
            )
        }
    }

    private fun deployTabLayout() {
        // One tab is created per entry, and each tab is labelled by calling back with its index.
        myTabLayout.deployTab(mTabs.size) { mTabs[it].label }
        myTabLayout.selectedTabFirst()
    }

    private fun bindTabListener() {
        myTabLayout.addTabSelectedListener({
            model.getRankItems(mTabs[it].type)
        }, {})
    }

    override fun injectRankingTypeInfo(t: RankingListData) {
        titleBar.setTitle(t.label)
        val items = t.items
        // A null or empty item list leaves the screen with no tabs and sends no further request.
        if (items?.isNotEmpty() == true) {
            if (items.size < 2) {
                //只有一个不显示tab直接取内容
                myTabLayout.visibility = View.GONE
                model.getRankItems(items[0].type)
            } else {
                mTabs.addAll(items)
                deployTabLayout()
            }
        }
    }


    override fun injectRankingListItem(t: List<TopsItem>) {
        mAdapter.setNewData(t)
    }
}
