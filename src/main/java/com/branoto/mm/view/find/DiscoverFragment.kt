/*
 * Shows the discover tab: a list of plug entries, a stack of online-user avatars, a badge on the
 * expansion entry, and buttons that open ranking, mall, search, online-user and web screens. Each
 * time the fragment resumes or becomes visible again, it asks DiscoverViewModel for the user
 * profile. The view model answers through the DiscoverPresenter callbacks this class implements.
 * The profile's game room id then drives the plug and online-user requests, and is also passed to
 * the search and online-user screens.
 */
package com.branoto.mm.view.find

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.component.StackIconView
import com.branoto.mm.helper.component.TopSearchView
import com.branoto.mm.helper.image.CircleBorderImageConfig
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.find.Plug
import com.branoto.mm.remote.api.response.find.online.UserOnline
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.find.integral_mall.IntegralMallActivity
import com.branoto.mm.view.find.old_secret.OldSecretActivity
import com.branoto.mm.view.find.online_user.OnlineUserActivity
import com.branoto.mm.view.find.ranking.RankingListActivity
import com.branoto.mm.view.main.search.SearchActivity
import com.branoto.mm.view.webview.WebActivity
import q.rorbin.badgeview.QBadgeView

class DiscoverFragment : BaseFragment(), DiscoverPresenter {

    private val mPlugAdapter = PlugAdapter()
    /**
     * Stays null until the first injectUserProfile call, so clicks made before then send an empty
     * room id.
     */
    var mUserProfile: UserProfile? = null

    /**
     * Created on the first matching discover badge and reused afterwards, so only its number
     * changes on later badges.
     */
    var mExpansionBadge: QBadgeView? = null

    /**
     * Gets this fragment as its presenter and reports its results back through the inject
     * callbacks below.
     */
    private val model = DiscoverViewModel(this)

    override fun getLayoutId(): Int {
        return R.layout.fragment_discover
    }

    override fun initView() {
        val plugLayoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.plugRecycler).adapter = mPlugAdapter
        view!!.findViewById<RecyclerView>(R.id.plugRecycler).layoutManager = plugLayoutManager
    }

    override fun bindListener() {
        topSearchListener()

        view!!.findViewById<TextView>(R.id.ranking).setOnClickListener {
            startActivity(RankingListActivity::class.java)
        }
        view!!.findViewById<TextView>(R.id.integralMall).setOnClickListener {
            startActivity(IntegralMallActivity::class.java)
        }
        view!!.findViewById<View>(R.id.expansionView).setOnClickListener {
            toastSuccess("开发中")
        }
        view!!.findViewById<TextView>(R.id.onlineUser).setOnClickListener {
            val roomId = mUserProfile?.gameInfo?.id ?: ""
            startActivity(OnlineUserActivity::class.java,
                IntentEntry("roomId", roomId)
            )
        }
        view!!.findViewById<TextView>(R.id.gameTeacher).setOnClickListener {
            toastSuccess("开发中")
        }
        view!!.findViewById<TextView>(R.id.something).setOnClickListener {
            startActivity(OldSecretActivity::class.java)
        }
        // Only plugs of type "web" act on a click: their subType is opened as the page URL. Other
        // types are ignored.
        mPlugAdapter.setOnItemClickListener { _, _, position ->
            val item = mPlugAdapter.getItem(position)
            item ?: return@setOnItemClickListener
            when(item.type) {
                "web" -> {
                    startActivity(WebActivity::class.java,
                        IntentEntry("url", item.subType),
                        IntentEntry("title", "辅助工具")
                    )
                }
            }
        }
    }

    private fun refreshData() {
        model.getUserProfile()
    }

    override fun loadData(isRefresh: Boolean) {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment that is hidden and shown again does not get onResume, so this refresh covers
        // tab switches.
        if (!hidden) {
            refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    private fun topSearchListener() {
        view!!.findViewById<TopSearchView>(R.id.topSearch).setOnClickListener {
            startActivity(SearchActivity::class.java,
                IntentEntry("roomId", mUserProfile?.gameInfo?.id ?: ""),
                IntentEntry("filter", "all")
            )
        }
    }

    override fun injectPlugs(t: List<Plug>) {
        // The prompt is hidden with INVISIBLE, not GONE, so it keeps its space. On an empty list
        // the adapter also keeps its previous data.
        if (t.isNotEmpty()) {
            view!!.findViewById<TextView>(R.id.plugPrompt).visibility = View.VISIBLE
            mPlugAdapter.setNewData(t)
        } else view!!.findViewById<TextView>(R.id.plugPrompt).visibility = View.INVISIBLE
    }

    override fun injectBadge(t: MessageBadge) {
        if (t.type == "discover" && t.matches != null) {
            // Zero or negative counts become -1, and the display is capped at 99; for example
            // "150" shows 99 and "0" passes -1.
            val count = if (t.matches!!.toInt() > 0) t.matches!!.toInt() else -1
            // On the first badge the field is still null, so this call does nothing and the badge
            // is built with its number on the next line.
            mExpansionBadge?.setBadgeNumber(if (count > 99) 99 else count)
            if (mExpansionBadge == null) mExpansionBadge = badgeView(view!!.findViewById<TextView>(R.id.expansionTv), count)
        }
    }

    override fun injectUserProfile(t: UserProfile) {
        mUserProfile = t
        // Both requests depend on the room id from the profile, so they can only start after the
        // profile has arrived.
        model.getPlugByRoom(mUserProfile?.gameInfo?.id ?: "")
        model.getUserOnline(mUserProfile?.gameInfo?.id ?: "")
    }

    override fun saveUserProfileToSP(userProfile: String) {
        getSpEditor { it.putString("SPKEY_USER_PROFILE", userProfile) }
    }

    override fun injectFiveOnlineUsers(t: List<UserOnline>) {
        // The stack view's size is set to the number of users. Each of its image views then loads
        // the avatar of the user at the same index, with a 2dp light-grey circular border.
        view!!.findViewById<StackIconView>(R.id.userOnlinesIcon)?.let {
            view!!.findViewById<StackIconView>(R.id.userOnlinesIcon).setNum(t.size)
            view!!.findViewById<StackIconView>(R.id.userOnlinesIcon).mImages.forEachIndexed { index, view ->
                ImageLoader.loadCircleBorder(this, CircleBorderImageConfig.Builder {
                    this.imageView { view }
                    url { t[index].avatar }
                    this.borderWidth {
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 2f, mContext.resources?.displayMetrics)
                    }
                    this.borderColor { Color.parseColor("#E5E5E5") }
                }.build())
            }
        }
    }

    /**
     * Binds a new badge to the target view, centred vertically at its end edge. Numbers above 99
     * are clamped the same way as in injectBadge.
     */
    fun badgeView(target: View, num: Int): QBadgeView = QBadgeView(mContext).apply {
        bindTarget(target).apply {
            setBadgeNumber(if (num > 99) 99 else num)
            setBadgeGravity(Gravity.CENTER_VERTICAL or Gravity.END)
            setBadgePadding(4f, true)
        }
    }
}
