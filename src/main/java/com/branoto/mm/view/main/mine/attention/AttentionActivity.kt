/*
 * Shows the users the current user follows, and lets them unfollow a user or open that user's
 * page. loadData reads the stored profile JSON from the "app" preferences and then asks the view
 * model for the follow list. The list comes back through injectAttentions, which replaces all
 * adapter data. An unfollow sends the user's id to the view model, and delFollowSuccess removes
 * the row with that id. Every event posted on the bus triggers a fresh load of the list.
 */
package com.branoto.mm.view.main.mine.attention

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.user.Follower
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.secret.mine.MineSecretActivity
import com.branoto.mm.view.secret.other_user.OtherUserActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class AttentionActivity : BaseActivity(), AttentionPresenter {
    override fun getLayoutId(): Int = R.layout.activity_attention

    /**
     * Built at construction with this activity as its presenter, so every view model callback
     * lands in this class.
     */
    val model = AttentionViewModel(this)

    lateinit var mUserProfile: UserProfile

    override fun loadData(isRefresh: Boolean) {
        val json = getSharedPreferences("app", Context.MODE_PRIVATE)
                .getString("SPKEY_USER_PROFILE", "") ?: ""
        val obj = if (json.isNotEmpty()) {
            GsonUtil.fromJson(json, UserProfile::class.java)
        } else {
            null
        }
        // A stored profile is required here: with none, obj is null and the !! throws before
        // getAttentions is reached.
        mUserProfile = obj!!
        model.getAttentions()
    }

    val mAdapter = AttentionAdapter()
    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@AttentionActivity)
        }
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.toSee).setOnClickListener {
            startActivity(MineSecretActivity::class.java, IntentEntry("subType", "follow"))
        }

        // Only the cancel button reaches here, because the adapter registers only that child. The
        // user's id comes back to delFollowSuccess, which finds the row again by it.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position) as Follower
            if (view.id == R.id.cancelAttention) model.delFollowSomeOne(item.other.id)
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // A position with no item opens nothing; the user id is passed to the other screen as
            // a string extra.
            if (item != null) startActivity(OtherUserActivity::class.java) {
                it.putExtra("userId", item.other.id.toString())
            }
        }

    }

    override fun injectAttentions(t: List<Follower>) {
        mAdapter.setNewData(t)
    }

    override fun delFollowSuccess(id: Int) {
        // An id that is no longer in the data, for example after a reload, gives -1 and the method
        // returns without changing the list.
        val index = mAdapter.data.indexOfFirst { it.other.id == id }
        if (index < 0) return
        mAdapter.remove(index)
        mAdapter.notifyItemChanged(index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        when (event.flag) {
            55 -> {

            }
        }

        // Runs for every BaseEvent whatever its flag, so any event reloads the follow list.
        model.getAttentions()
    }

}
