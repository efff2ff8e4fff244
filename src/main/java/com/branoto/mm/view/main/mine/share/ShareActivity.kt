/*
 * Loads the saved user profile from the "app" preferences and requests invite share info through
 * ShareViewModel, using the profile's game info id. The view model answers through
 * injectShareInfo, which fills mShareInfo. The share button hands whatever mShareInfo holds at
 * that moment to the share dialog, so the dialog gets null if the request has not returned yet.
 */
package com.branoto.mm.view.main.mine.share

import android.widget.Button

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.wechat.ShareDialog
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.share.ShareInfo
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity

class ShareActivity : BaseActivity(), SharePresenter {

    //vm
    var model = ShareViewModel(this)
    //用户信息
    lateinit var mUserProfile:UserProfile
    //分享信息
    var mShareInfo:ShareInfo?=null

    private val mShareDialog: ShareDialog by lazy { ShareDialog() }

    override fun getLayoutId() = R.layout.activity_share

    override fun initView() {

    }

    override fun loadData(isRefresh: Boolean) {
        val sp = getSharedPreferences("app", MODE_PRIVATE)
        val string = sp.getString("SPKEY_USER_PROFILE", "") ?: ""

        val userProfile = if (string.isNotEmpty()) {
            GsonUtil.fromJson(string, UserProfile::class.java)
        } else null

        // A missing or empty stored profile string leaves userProfile null, and this line then
        // throws a NullPointerException.
        mUserProfile = userProfile!!

        model.getShareInfo(mUserProfile.gameInfo.id)
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<Button>(R.id.shareBtn).setOnClickListener {
            // Set on each click, so the dialog gets the latest info that injectShareInfo
            // delivered.
            mShareDialog.mShareInfo = mShareInfo
            mShareDialog.show(supportFragmentManager, mShareDialog.dialogTag)
        }
    }

    override fun injectShareInfo(t: ShareInfo) {
        mShareInfo = t
    }
}
