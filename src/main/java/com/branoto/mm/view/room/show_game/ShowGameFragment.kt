/*
 * Shows the game fields from the cached user profile in a list with lines between rows. Every
 * resume re-runs lazyLoad, which reads the profile JSON stored under SPKEY_USER_PROFILE in the
 * "app" preferences and hands gameInfo.fields to the adapter. loadData does nothing.
 */
package com.branoto.mm.view.room.show_game

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.R
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.decoration.DecorationHorizontalLineNotFirstAndLast
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseFragment

class ShowGameFragment : BaseFragment(), ShowGamePresenter {

    private val model = ShowGameViewModel(this)
    private var mUserProfile: UserProfile? = null
    private val mAdapter = ShowGameAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_show_game
    }

    override var lazyLoad = true

    override fun initView() {

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(DecorationHorizontalLineNotFirstAndLast())
        }

    }

    override fun loadData(isRefresh: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume lets the list show a profile that was rewritten or removed
        // while the fragment was away.
        lazyLoad()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        mUserProfile = context?.getSharedPreferences(
            "app",
            Context.MODE_PRIVATE
        )?.getString("SPKEY_USER_PROFILE", "")?.let {
            // A missing or empty entry gives a null profile, so the adapter then receives null.
            if (it.isNotEmpty()) GsonUtil.fromJson(
                it,
                UserProfile::class.java
            ) else null
        }
        mAdapter.setNewData(mUserProfile?.gameInfo?.fields)
    }

}
