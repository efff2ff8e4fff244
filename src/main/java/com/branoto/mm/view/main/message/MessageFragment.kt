/*
 * Sets up four badges over the entry labels in initView and makes each entry row open its own
 * screen. On every resume or unhide, MessageViewModel is asked for counts, and it answers through
 * injectBadge. injectBadge clamps each count and then has MainActivity redraw its tab badges.
 * loadData is empty, so counts arrive only through refreshData. The badge fields are lateinit, so
 * injectBadge must not run before initView.
 */
package com.branoto.mm.view.main.message

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.main.message.chat_session_list.ChatSessionListActivity
import com.branoto.mm.view.main.message.display.DisplayAboutSecretActivity
import com.branoto.mm.view.secret.comment.CommentListActivity
import com.branoto.mm.viewmodel.BaseViewModel
import q.rorbin.badgeview.QBadgeView

/**
 * Message tab: entries for private chats, @-mentions, received comments and related secrets, each
 * with its badge from `user/badges/message`. Each resume or unhide reloads the badges.
 */
class MessageFragment : BaseFragment(), MessagePresenter {

    /**
     * The model is handed this fragment as its presenter, which is how its results come back
     * through injectBadge.
     */
    private val model = MessageViewModel(this)

    private lateinit var mChatBadge: QBadgeView
    private lateinit var mAtBadge: QBadgeView
    private lateinit var mCommentBadge: QBadgeView
    private lateinit var mRelatedBadge: QBadgeView

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun getModel(): BaseViewModel? = model

    override fun initView() {
        // The view!! calls throw if this runs before the fragment's view exists; each badge is
        // bound to its entry's label text.
        mChatBadge = badgeView(view!!.findViewById<TextView>(R.id.messageChatTv))
        mAtBadge = badgeView(view!!.findViewById<TextView>(R.id.messageAtTv))
        mCommentBadge = badgeView(view!!.findViewById<TextView>(R.id.messageCommentTv))
        mRelatedBadge = badgeView(view!!.findViewById<TextView>(R.id.messageRelatedTv))
    }

    override fun bindListener() {
        view!!.findViewById<View>(R.id.messageChat).setOnClickListener {
            startActivity(ChatSessionListActivity::class.java)
        }
        view!!.findViewById<View>(R.id.messageAt).setOnClickListener {
            // The same screen is opened here with subType "at" and below with "related"; only the
            // extras differ.
            startActivity(DisplayAboutSecretActivity::class.java,
                IntentEntry("subType", "at"),
                IntentEntry("title", "@我的")
            )
        }
        view!!.findViewById<View>(R.id.messageComment).setOnClickListener {
            startActivity(CommentListActivity::class.java, IntentEntry("from", "related"))
        }
        view!!.findViewById<View>(R.id.messageRelated).setOnClickListener {
            startActivity(DisplayAboutSecretActivity::class.java,
                IntentEntry("subType", "related"),
                IntentEntry("title", "与我相关")
            )
        }
    }

    override fun loadData(isRefresh: Boolean) {
    }

    /**
     * A tab shown again by a hide/show transaction gets this call rather than onResume, so both
     * hooks refresh.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    private fun refreshData() {
        model.getMessageBadges()
    }

    /**
     * For example, counts chat=150, at=null, comment=-2 and related=7 show as 99, no badge, no
     * badge and 7.
     */
    override fun injectBadge(t: MessageBadge) {
        // A missing count hides the badge.
        mChatBadge.setBadgeNumber(badgeNum(t.chat))
        mAtBadge.setBadgeNumber(badgeNum(t.at))
        mCommentBadge.setBadgeNumber(badgeNum(t.comment))
        mRelatedBadge.setBadgeNumber(badgeNum(t.related))
        // The bottom tab shows the total, so it is refreshed along with the entries.
        (activity as? MainActivity)?.refreshTabBadges()
    }

    /**
     * Counts above 99 show as 99; null or negative gives 0 (no badge).
     */
    private fun badgeNum(num: Int?): Int = if (num == null || num < 0) 0 else if (num > 99) 99 else num

    /**
     * Binds a badge to target, aligned to its vertical center and end.
     */
    private fun badgeView(target: View): QBadgeView = QBadgeView(mContext).apply {
        // Each QBadgeView draws over only the one target it is bound to.
        bindTarget(target)
        setBadgeGravity(Gravity.CENTER_VERTICAL or Gravity.END)
        setBadgePadding(4f, true)
    }
}
