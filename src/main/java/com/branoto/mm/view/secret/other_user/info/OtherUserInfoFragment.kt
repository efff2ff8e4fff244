/*
 * Shows another user's profile: game fields and personal fields in two lists, a name that opens
 * that user's page, and clickable medal emojis. Data arrives only through injectOtherUser, which
 * may run before or after the view exists. initView attaches the adapters and then replays any
 * stored user. The view model turns the user into rows for both lists.
 */
package com.branoto.mm.view.secret.other_user.info

import android.util.TypedValue
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.remote.api.response.user.Medal
import com.branoto.mm.remote.api.response.user.OtherUser
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.secret.other_user.OtherUserActivity
import com.jaychang.st.OnTextClickListener
import com.jaychang.st.Range
import com.jaychang.st.SimpleText

class OtherUserInfoFragment : BaseFragment(), OtherUserInfoPresenter {

    var mOtherUser: OtherUser? = null
    private val mGameAdapter = OtherUserAdapter()
    private val mPersonAdapter = OtherUserAdapter()
    private val model = OtherUserInfoViewModel(this)

    override fun getLayoutId(): Int = R.layout.fragment_other_user_info

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.gameRecycler).apply {
            adapter = mGameAdapter
            layoutManager = LinearLayoutManager(mContext)
        }
        view!!.findViewById<RecyclerView>(R.id.personalRecycler).apply {
            adapter = mPersonAdapter
            layoutManager = LinearLayoutManager(mContext)
        }
        mOtherUser?.let { injectOtherUser(it) }
    }

    /**
     * Before the view exists the user is only kept; initView shows it once the view is made.
     */
    fun injectOtherUser(t: OtherUser) {
        mOtherUser = t
        if (view == null) return
        mGameAdapter.setNewData(model.getGameData(t))
        mPersonAdapter.setNewData(model.getPersonData(t))
        // The heading is the game label with a fixed suffix.
        view!!.findViewById<TextView>(R.id.gameInfo).text = t.gameInfo.label + "信息"
        view!!.findViewById<TextView>(R.id.cpName).text = t.cpName
        // Without medals the achieve text is left as it was.
        if (t.medals != null) injectMedals(t.medals)
        // The listener reads mOtherUser when clicked, not when set, so a later injection changes
        // which user opens. The name goes to the page as the "userName" extra.
        view!!.findViewById<TextView>(R.id.cpName).setOnClickListener {
            if(mOtherUser != null && mOtherUser?.cpName != null) {
                startActivity(OtherUserActivity::class.java, IntentEntry("userName", mOtherUser?.cpName ?: ""))
            }
        }

    }

    /**
     * Adds nothing beyond the base class.
     */
    override fun bindListener() {
        super.bindListener()
    }

    /**
     * One dialog is created on first use and shared by all medals, and its title and content are
     * overwritten before each show.
     */
    internal val mJustPromptDialog: JustPromptDialog by lazy { JustPromptDialog() }
    fun injectMedals(t: List<Medal>) {
        // Each emoji is followed by a space, for example "A B " for two medals.
        var s = ""
        t.forEach { s += it.emoji + " " }
        val text = SimpleText.from(s)
        t.forEach {
            // first() marks only the first occurrence, so two medals with the same emoji both bind
            // to that spot, and the later listener is the one that remains.
            text.first(it.emoji)
                    .onClick(view!!.findViewById<TextView>(R.id.achieve), object : OnTextClickListener {
                        override fun onClicked(text: CharSequence?, range: Range?, o: Any?) {
                            mJustPromptDialog.apply {
                                mTitle = "${it.emoji} ${it.title}"
                                mContent = it.description
                                show(childFragmentManager, dialogTag)
                            }
                        }
                    })
        }
        view!!.findViewById<TextView>(R.id.achieve).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        view!!.findViewById<TextView>(R.id.achieve).text = text
    }

    /**
     * Nothing is loaded here because the user is always supplied from outside.
     */
    override fun loadData(isRefresh: Boolean) {

    }
}
