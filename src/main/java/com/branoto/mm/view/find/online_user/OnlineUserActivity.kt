/*
 * Shows the users of one room in a list with pull-to-refresh and paged load-more. The activity
 * passes itself as the presenter to OnlineUserViewModel, which fetches the data and calls back
 * here. A first page replaces the adapter data, and later pages are appended to it.
 */
package com.branoto.mm.view.find.online_user

import androidx.recyclerview.widget.LinearLayoutManager
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.find.online.UserOnline
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.secret.other_user.OtherUserActivity
import kotlinx.android.synthetic.main.activity_online_user.*

class OnlineUserActivity : BaseActivity(),OnlineUserPresenter{

    private val mAdapter = OnlineUserAdapter()
    // The view model keeps this activity as its presenter and reports each response back through
    // it.
    private val model = OnlineUserViewModel(this)
    override fun loadData(isRefresh: Boolean) {
        // Reads the room id from the launching intent, as refresh does, so both requests go to the
        // same room.
        model.getUserOnline(intent.getStringExtra("roomId"))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_online_user
    }

    override fun initView() {
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Fires when the list scrolls to its end; the view model answers with loadEnd when no next
        // page is known.
        mAdapter.setOnLoadMoreListener({
            model.loadUserOnline()
        },recyclerView)
    }

    override fun bindListener() {
        super.bindListener()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val user = adapter.getItem(position)
            if (user is UserOnline){
                // Rows whose id is 0 open nothing.
                if (user.id != 0){
                    startActivity(OtherUserActivity::class.java, *arrayOf(IntentEntry("userId",user.id.toString())))
                }
            }
        }

        swipeRefresh.setOnRefreshListener {
            model.getUserOnline(intent.getStringExtra("roomId"))
        }
    }

    override fun injectOnlineUsers(t: List<UserOnline>) {
        mAdapter.setNewData(t)
    }

    override fun refreshCompleted() {
        if (swipeRefresh.isRefreshing){
            swipeRefresh.isRefreshing = false
        }
    }

    override fun loadEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun loadCompleted() {
        mAdapter.loadMoreComplete()
    }

    override fun closeLoadMore() {
        mAdapter.setEnableLoadMore(false)
    }

    override fun openLoadMore() {
        mAdapter.setEnableLoadMore(true)
    }

    override fun loadOnlineUser(t: List<UserOnline>) {
        mAdapter.addData(t)
    }
}
