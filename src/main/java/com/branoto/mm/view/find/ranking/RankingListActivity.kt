/*
 * Shows the ranking screen. On load it reads the user profile stored as JSON in shared
 * preferences, builds a request key from the profile's game id and asks RankingViewModel for the
 * ranking list. The view model answers through the RankingPresenter methods, and the list is
 * handed to the adapter. Tapping a row opens the detail screen with that row's type. loadData must
 * set mUserProfile before loadTabs reads it.
 */
package com.branoto.mm.view.find.ranking

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.decoration.DecorationForVerticalOnlyTop
import com.branoto.mm.remote.api.response.find.ranking.RankingListData
import com.branoto.mm.remote.api.response.find.ranking.RankingTab
import com.branoto.mm.remote.api.response.find.ranking.TopsItem
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.find.ranking.detail.RankingDetailActivity

class RankingListActivity : BaseActivity(), RankingPresenter {

    private lateinit var mUserProfile: UserProfile
    private val model = RankingViewModel(this)
    private val mAdapter = RankingListAdapter()
    private var mTabs: List<RankingTab> = ArrayList()
    private var mItems: List<TopsItem> = ArrayList()

    override fun loadData(isRefresh: Boolean) {
        val profileString =
            getSharedPreferences("app", Context.MODE_PRIVATE).getString("SPKEY_USER_PROFILE", "")
        // A missing or empty stored string makes the let yield null, and the !! then throws
        // NullPointerException, so a stored profile is a precondition of this screen.
        mUserProfile = profileString?.let {
            if (it.isNotEmpty()) {
                GsonUtil.fromJson(it, UserProfile::class.java)
            } else null
        }!!
        loadTabs()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ranking
    }

    override fun initView() {
        initRecycler()
    }

    private fun initRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(DecorationForVerticalOnlyTop(getDpInt(20)))
    }

    override fun bindListener() {
        super.bindListener()
        // getItem returns null for a position outside the adapter's data, so only a real row
        // starts the detail screen.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            if (item != null) {
                startActivity(
                    RankingDetailActivity::class.java,
                    IntentEntry("type", item.type)
                )
            }
        }
    }

    override fun injectRankingTabs(t: List<RankingTab>) {
        mTabs = t
    }

    private fun loadTabs() {
        // The key is the game id with a fixed prefix, so a game id of 5 gives "_index_5".
        model.getRankingList("_index_" + mUserProfile.gameInfo.id)
    }

    override fun injectRankingList(t: RankingListData) {
        // A response whose items is null throws here. Any non-null list replaces the adapter's
        // current rows in one step.
        mAdapter.setNewData(t.items!!)
    }
}
