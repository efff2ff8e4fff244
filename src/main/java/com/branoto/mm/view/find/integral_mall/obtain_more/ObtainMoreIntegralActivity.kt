/*
 * Reads the stored user profile, asks ShareViewModel for share info about the profile's game, and
 * shows a share dialog from the btn_2 button. The activity acts as its own SharePresenter, so
 * results arrive through injectShareInfo and are stored in mShareInfo. The lazily built dialog is
 * reused, and each click copies the current mShareInfo into it before showing it.
 */
package com.branoto.mm.view.find.integral_mall.obtain_more

import android.content.Context
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.wechat.ShareDialog
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.share.ShareInfo
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.main.mine.share.SharePresenter
import com.branoto.mm.view.main.mine.share.ShareViewModel

class ObtainMoreIntegralActivity : BaseActivity(), SharePresenter {

    override fun getLayoutId(): Int {
        return R.layout.activity_obtain_more_integral
    }

    override fun initView() {

    }

    var model: ShareViewModel = ShareViewModel(this)

    lateinit var mUserProfile: UserProfile
    var mShareInfo: ShareInfo? = null

    private val mShareDialog: ShareDialog by lazy {
        val temp = ShareDialog()
        temp
    }

    override fun loadData(isRefresh: Boolean) {
        // The profile is stored as JSON under SPKEY_USER_PROFILE in the app preferences, and a
        // missing entry is read as an empty string.
        val spString = getSharedPreferences("app", Context.MODE_PRIVATE)
            .getString("SPKEY_USER_PROFILE", "") ?: ""
        val profile = if (spString.isNotEmpty())
            GsonUtil.fromJson(spString, UserProfile::class.java)
        else
            null
        mUserProfile = profile!!

        model.getShareInfo(mUserProfile.gameInfo.id)
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.btn_2).setOnClickListener {
            mShareDialog.mShareInfo = mShareInfo
            mShareDialog.show(supportFragmentManager, mShareDialog.dialogTag)
        }
    }

    override fun injectShareInfo(t: ShareInfo) {
        mShareInfo = t
    }
}
