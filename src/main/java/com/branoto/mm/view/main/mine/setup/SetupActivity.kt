/*
 * Shows a settings screen whose switches mirror a user profile cached as JSON in shared
 * preferences, and sends each switch change to SetupViewModel as an UpdateUserProfile with one
 * field set. The view model is built with this activity as its SetupPresenter. The overridden
 * presenter methods store a profile string, run follow-up work chosen by an about tag, keep the
 * support IM user for the contact link, and finish logout.
 */
package com.branoto.mm.view.main.mine.setup

import android.content.Context
import android.widget.Button
import android.widget.Switch
import android.widget.TextView

import com.branoto.mm.R
import com.branoto.mm.helper.utils.ActivityStackManager
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.user.ImUserResponse
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.enter.login.LoginActivity
import com.branoto.mm.view.main.message.chat_detail.ChatDetailActivity
import com.branoto.mm.view.main.mine.setup.info.UserInfoSettingActivity
import com.branoto.mm.view.main.mine.setup.safety.SafetySettingActivity
import com.branoto.mm.view.main.mine.setup.shield_setting.ShieldSettingActivity
import com.branoto.mm.view.main.mine.setup.vip.VipSettingActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

import java.util.HashMap

class SetupActivity : BaseActivity(), SetupPresenter {

    /**
     * 把presenter的接口传递给vm
     */
    private val model = SetupViewModel(this as SetupPresenter)

    private var mUserProfile: UserProfile? = null

    /**
     * Used both as the id requested in loadData and as the key read back in injectImUsers, so the
     * two must stay equal.
     */
    val targetIm = "support"
    /**
     * Stays null until injectImUsers receives a map containing targetIm.
     */
    var imUserResponse: ImUserResponse? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_setup
    }

    override fun initView() {
    }

    override fun loadData(isRefresh: Boolean) {
        // A missing or empty cached profile leaves mUserProfile null, so deployView changes no
        // switch.
        val s = getSharedPreferences("app", Context.MODE_PRIVATE).getString("SPKEY_USER_PROFILE", "") ?: ""
        mUserProfile = if (s.isNotEmpty()) GsonUtil.fromJson<UserProfile>(s, UserProfile::class.java) else null
        deployView()

        model.getImUserInfo(arrayListOf(targetIm))
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.safeSetup).setOnClickListener { toSafetySetup() }
        findViewById<TextView>(R.id.infoSetup).setOnClickListener { toUserInfoSetting() }
        // By the time the click listener runs the switch has already toggled, so isChecked is the
        // new state being sent.
        findViewById<Switch>(R.id.wechatMsgSwitch).setOnClickListener {
            model.putUserProfile(UpdateUserProfile(isNotifyToWx = findViewById<Switch>(R.id.wechatMsgSwitch).isChecked))
        }
        findViewById<Switch>(R.id.appMsgSwitch).setOnClickListener {
            model.putUserProfile(UpdateUserProfile(isNotifyToApp = findViewById<Switch>(R.id.appMsgSwitch).isChecked))
        }
        findViewById<Switch>(R.id.secretSwitch).setOnClickListener {
            model.putUserProfile(UpdateUserProfile(isPrivacy = findViewById<Switch>(R.id.secretSwitch).isChecked))
        }
        findViewById<Switch>(R.id.atMeSwitch).setOnClickListener {
            model.putUserProfile(UpdateUserProfile(isFamousAt = findViewById<Switch>(R.id.atMeSwitch).isChecked))
        }
        findViewById<Switch>(R.id.nearSwitch).setOnClickListener {
            // The near switch is the inverse of isNoCity: checked sends isNoCity = false. The
            // "aboutNear" tag is the one value dealWithAbout acts on.
            model.putUserProfile(UpdateUserProfile(isNoCity = !findViewById<Switch>(R.id.nearSwitch).isChecked), "aboutNear")
        }
        findViewById<Switch>(R.id.onlineSwitch).setOnClickListener {
            model.putUserProfile(UpdateUserProfile(isNoMatch = findViewById<Switch>(R.id.onlineSwitch).isChecked))
        }
        findViewById<Button>(R.id.logoutBtn).setOnClickListener {
            model.logout()
        }
        findViewById<TextView>(R.id.shieldSetup).setOnClickListener { startActivity(ShieldSettingActivity::class.java) }
        findViewById<TextView>(R.id.vipSetup).setOnClickListener { startActivity(VipSettingActivity::class.java) }

        findViewById<TextView>(R.id.contactHaiman).setOnClickListener {
            //此处要传递getImUserInfo查到的用户数据
            startActivity(ChatDetailActivity::class.java)
            // Posted as sticky so ChatDetailActivity can still receive it after it starts and
            // registers. If the IM user has not loaded yet, id, title and iconUrl are null.
            EventBusUtil.postSticky(BaseEvent().apply {
                flag = 37
                any = ConversationInfo().apply {
                    id = imUserResponse?.openImId
                    title = imUserResponse?.name
                    iconUrl = imUserResponse?.avatar
                    type = TIMConversationType.C2C.value()
                }
            })
        }
    }

    private fun toSafetySetup() {
        startActivity(SafetySettingActivity::class.java)
    }

    private fun toUserInfoSetting() {
        startActivity(UserInfoSettingActivity::class.java)
    }

    override fun logoutSucc() {
        // commit writes synchronously and returns whether the clear succeeded. On false nothing
        // happens and the user stays on this screen.
        sharedPreferences.edit().clear().commit().takeIf { it }?.let {
            startActivity(LoginActivity::class.java)
            // Clears the back stack so that only the login screen remains.
            ActivityStackManager.mInstance.killAllExcept(LoginActivity::class.java)
            finishThis() //销毁它自己
        }
    }

    private fun deployView() {
        mUserProfile?.run {
            findViewById<Switch>(R.id.wechatMsgSwitch).isChecked = isNotifyToWx
            findViewById<Switch>(R.id.appMsgSwitch).isChecked = isNotifyToApp
            findViewById<Switch>(R.id.secretSwitch).isChecked = isPrivacy
            findViewById<Switch>(R.id.atMeSwitch).isChecked = isFamousAt
            findViewById<Switch>(R.id.onlineSwitch).isChecked = isNoMatch
            // Shown inverted to match the near listener, so isNoCity = true leaves the switch
            // unchecked.
            findViewById<Switch>(R.id.nearSwitch).isChecked = !isNoCity!!
        }
    }

    override fun dealWithAbout(about: String) {
        // Any tag other than "aboutNear" is ignored.
        when (about) {
            "aboutNear" -> EventBusUtil.post(BaseEvent().apply { flag = 54 })
        }
    }

    override fun saveUserProfileToSP(userProfile: String) {
        // Stored under the same key that loadData reads, so the next loadData shows this profile.
        getSpEditor { it.putString("SPKEY_USER_PROFILE", userProfile) }
    }

    override fun injectImUsers(t: HashMap<String, ImUserResponse>) {
        // Indexing the map gives null when the key is absent, which clears any earlier value.
        imUserResponse = t[targetIm]
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the profile is requested again after
        // returning from the sub-setting screens.
        model.getUserProfile()
    }
}
