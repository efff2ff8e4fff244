/*
 * Shows the user's VIP-only settings, a display-name colour and a switch to hide online status,
 * using the profile and option lists cached as JSON in the "app" shared preferences. loadLocalData
 * fills the views and sets isVip and mVipType. bindListener then picks its listeners from those
 * flags, so it relies on loadLocalData having run first. Each choice is sent through
 * VipSettingViewModel.putUserProfile as an UpdateUserProfile carrying only the changed field.
 * Users without the needed tier get a confirm dialog leading to VipCentreActivity instead.
 */
package com.branoto.mm.view.main.mine.setup.vip

import android.content.Context
import android.widget.Switch
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.NameColorItem
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.main.mine.vip.VipCentreActivity

/**
 * VIP设置界面
 */
class VipSettingActivity : BaseActivity(), VipSettingPresenter {

    /**
     * Passes this activity as the presenter so the view model can report errors back to it.
     */
    val model = VipSettingViewModel(this)

    lateinit var mUserProfile: UserProfile

    lateinit var mUserOptions: UserOptions

    /**
     * Built once on first use and then reused; showNotVip changes only its content text before
     * each show.
     */
    val mTextConfirmDialog: TextConfirmDialog by lazy {
        TextConfirmDialog().apply {
            mTitle = "提示"
            mConfirmText = "前往开通"
            setConfirmListener {
                this@VipSettingActivity.startActivity(VipCentreActivity::class.java)
            }
        }
    }

    /**
     * Its data and click listener are attached only in loadLocalData's VIP branch, so non-VIP
     * users never get a working list.
     */
    val mSingleListDialog: SingleListDialog<NameColorItem> by lazy {
        SingleListDialog<NameColorItem>().apply {
            title = "选择"
        }
    }

    /**
     * Starts true and is cleared only when the stored vipType is 0, so any non-zero type counts as
     * VIP.
     */
    var isVip : Boolean = true
    /**
     * 0 means no VIP; 2 is the only value that unlocks the hide-online switch, while other
     * non-zero values get the colour setting only.
     */
    var mVipType : Int = 0

    override fun getLayoutId(): Int = R.layout.activity_vip_setting

    override fun loadData(isRefresh: Boolean) {

    }

    override fun initView() {
        loadLocalData()

    }

    private fun loadLocalData() {
        // from SP
        // Find user profile
        val text = getSharedPreferences("app", Context.MODE_PRIVATE)
            .getString("SPKEY_USER_PROFILE", "") ?: ""
        // Precondition: both keys must hold JSON, because an empty string makes the expression
        // null and the !! then throws.
        mUserProfile = (if (text.isNotEmpty()) {
            GsonUtil.fromJson(text, UserProfile::class.java)
        } else null)!!

        // static user options
        val options = getSharedPreferences("app", Context.MODE_PRIVATE)
            .getString("SPKEY_USER_OPTIONS", "") ?: ""
        mUserOptions = (if (options.isNotEmpty()) {
            GsonUtil.fromJson(options, UserOptions::class.java)
        } else null)!!

        mVipType = mUserProfile.vipType
        if (mVipType == 0) {
            isVip = false
        }

        if (isVip) {
            findViewById<TextView>(R.id.colorPrompt).text =
                mUserOptions.nameColor?.find { it.value == mUserProfile.nameColor }?.label
            mSingleListDialog.setData(mUserOptions.nameColor!!)
            mSingleListDialog.setOnSingleListener(object : SingleDialogClickListener {
                override fun onSingleClick(position: Int) {
                    // Reads from the dialog's own list, which is the nameColor list set above, so
                    // position indexes that list.
                    val item = mSingleListDialog.getItemData(position)
                    findViewById<TextView>(R.id.colorPrompt).text = item.label
                    // Sends only nameColor; the cached profile in preferences is not rewritten
                    // here.
                    model.putUserProfile(
                        UpdateUserProfile(
                            nameColor = item.value
                        )
                    )
                }
            })
            // Only type 2 shows the saved hide-online state; other VIP types keep the switch as
            // the layout sets it.
            if (mVipType == 2) {
                findViewById<Switch>(R.id.isShieldOnlineTime).isChecked = mUserProfile.isHideOnline
            }
        } else {
            // Forced off so that non-VIP users never see the switch on.
            findViewById<Switch>(R.id.isShieldOnlineTime).isChecked = false
            findViewById<TextView>(R.id.colorPrompt).text = "-系统-"
        }
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.realNameColor).setOnClickListener {
            if(isVip){
                mSingleListDialog.show(supportFragmentManager, mSingleListDialog.dialogTag)
            }else{
                showNotVip("此功能为会员功能，是否开通")
            }
        }
        // For vipType 2, each toggle is sent straight to the server.
        if(isVip && mVipType == 2) {
            findViewById<Switch>(R.id.isShieldOnlineTime).setOnCheckedChangeListener { buttonView, isChecked ->
                model.putUserProfile(
                    UpdateUserProfile(
                        isHideOnline = isChecked
                    )
                )
            }
        } else {
            findViewById<Switch>(R.id.isShieldOnlineTime).setOnCheckedChangeListener { buttonView, isChecked ->
                // resetting the switch below fires this listener again with false
                if (isChecked) {
                    showNotVip("此功能为金牌会员功能，是否开通")
                    findViewById<Switch>(R.id.isShieldOnlineTime).isChecked = false
                }
            }
        }

    }

    /**
     * Uses the single lazy dialog, so the content set here replaces any earlier message.
     */
    private fun showNotVip(content:String) {
        mTextConfirmDialog.mContent = content
        mTextConfirmDialog.show(supportFragmentManager, mTextConfirmDialog.dialogTag)
    }

    /**
     * Left empty, so a code-445 reply passed on by the view model has no visible effect on this
     * screen.
     */
    override fun integralNotEnough(dataBean: UpdateUserResponse) {
    }
}
