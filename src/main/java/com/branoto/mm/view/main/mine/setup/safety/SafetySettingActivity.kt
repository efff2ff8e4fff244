/*
 * Shows whether the user's phone and WeChat are bound, first from the profile JSON cached in the
 * "app" preferences and then from a fresh fetch each time the activity restarts. As presenter for
 * SafetySettingViewModel, it receives fetched profiles through injectPhone and rewrites the cache
 * through saveUserProfileToSP. Tapping the phone row opens ChangePhoneActivity.
 */
package com.branoto.mm.view.main.mine.setup.safety

import android.app.Activity

import com.branoto.mm.R
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.main.mine.setup.safety.change_phone.ChangePhoneActivity

import kotlinx.android.synthetic.main.activity_safety_setting.*

class SafetySettingActivity : BaseActivity(), SafetySettingPresenter {
    override fun getLayoutId(): Int {
        return R.layout.activity_safety_setting
    }

    private val model = SafetySettingViewModel(this)
    override fun getModel(): SafetySettingViewModel = model

    lateinit var mUserProfile: UserProfile

    override fun initView() {

        val userProfileStr =
            getSharedPreferences("app", Activity.MODE_PRIVATE).getString("SPKEY_USER_PROFILE", "")
                ?: ""

        // Needs a profile already cached under SPKEY_USER_PROFILE; when the string is empty, the
        // null branch reaches !! and throws.
        mUserProfile = if (userProfileStr.isNotEmpty()) {
            GsonUtil.fromJson(userProfileStr, UserProfile::class.java)
        } else {
            null
        }!!

        injectPhone(mUserProfile)

        val nickName = mUserProfile.wechatNick

        // The WeChat label is set only here, so a refresh from onRestart updates the phone label
        // alone.
        if (nickName.isNullOrEmpty()) {
            wechatTv.text = "未绑定"
        } else {
            wechatTv.text = "已绑定（$nickName）"
        }
    }

    // Runs when the activity comes back after being stopped, refetching the profile so the phone
    // label and the cache follow server changes.
    override fun onRestart() {
        super.onRestart()
        model.getUserProfile()
    }

    override fun bindListener() {
        super.bindListener()

        phonePrompt.setOnClickListener {
            // The bind flag comes from the label text, so the test must match the exact text
            // injectPhone writes for an empty phone.
            startActivity(ChangePhoneActivity::class.java) { useIntent ->
                useIntent.putExtra("hasBind", if (phoneTv.text.toString() == "未绑定") "unBind" else "bind")
            }
        }
    }

    override fun injectPhone(userProfile: UserProfile) {

        mUserProfile = userProfile

        val phone = mUserProfile.phone

        if (phone.isNullOrEmpty()) {
            phoneTv.text = "未绑定"
        } else {
            phoneTv.text = phone
        }
    }

    override fun saveUserProfileToSP(userProfile: String) {
        getSpEditor {
            it.putString("SPKEY_USER_PROFILE", userProfile)
        }
    }

    override fun loadData(isRefresh: Boolean) {}

}
