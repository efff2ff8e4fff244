/*
 * Shows the VIP centre. It reads the saved user profile and options from the "app" preferences,
 * asks VipCentreViewModel for the Vip data, and fills in the privilege list, avatar, name and
 * membership look when injectVip is called. Joining or renewing goes through a lazily built
 * JoinVipDialog that sends a profile update. When points fall short, integralNotEnough shows a
 * prompt whose confirm button creates a wxpay order. A finished purchase, reported through
 * refreshPage or an EventBus event, reloads the Vip data and the stored profile.
 */
package com.branoto.mm.view.main.mine.vip

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JoinVipDialog
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.DateUtils
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.request.pay.CreatePayOrderRequest
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.pay.CreatePayOrderResponse
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.remote.api.response.user.vip.Vip
import com.branoto.mm.view.base.aty.BasePayActivity
import com.branoto.mm.view.main.mine.setup.vip.VipSettingActivity

import kotlinx.android.synthetic.main.activity_vip_centre.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipCentreActivity : BasePayActivity(), VipCentrePresenter {

    /**
     * The activity is passed in as the presenter, so results come back through the
     * VipCentrePresenter methods below.
     */
    val model = VipCentreViewModel(this)

    val mAdapter = VipPrivilegeAdapter()

    override fun getLayoutId(): Int = R.layout.activity_vip_centre

    lateinit var mUserProfile: UserProfile

    lateinit var mUserOptions: UserOptions

    /**
     * Stays 0 unless injectVip receives a non-zero vipType.
     */
    var mVipType = 0

    var mVipEndType: Long = 0

    override fun loadData(isRefresh: Boolean) {
        val userInfo = getSharedPreferences("app", Context.MODE_PRIVATE)
                .getString("SPKEY_USER_PROFILE", "") ?: ""
        // An empty or absent stored profile gives null here and the !! then throws, so the profile
        // must be saved before this screen loads.
        mUserProfile = (if (userInfo.isNotEmpty()) GsonUtil.fromJson(userInfo, UserProfile::class.java) else null)!!

        val options = getSharedPreferences("app", Context.MODE_PRIVATE)
                .getString("SPKEY_USER_OPTIONS", "") ?: ""
        // The same rule applies to the options. The join dialog later reads them when it is built.
        mUserOptions = (if (options.isNotEmpty()) GsonUtil.fromJson(options, UserOptions::class.java) else null)!!

        model.getVipPrivilege()
    }

    override fun initView() {
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun injectVip(t: Vip) {
        mAdapter.setNewData(t.privileges)

        ImageLoader.loadCircle(this, ImageConfigImpl.Builder {
            imageView { userIcon }
            url { mUserProfile.avatar }
        }.build())

        userName.text = mUserProfile.name

        // A vipType of 0 counts as not a member. The default texts then stay, and vipPrompt opens
        // the join dialog instead of the settings screen.
        if (t.vipType != 0) {
            mVipType = t.vipType
            mVipEndType = t.vipEndTime
            joinPrompt.text = "有效期至 ${DateUtils.formatCreateTimesYearMonthDay(t.vipEndTime * 1000)}"
            // A type that matches neither Gold nor Silver keeps the layout's default medal and
            // background.
            when (t.vipType) {
                JoinVipDialog.VipType.Gold.value -> {
                    vipMedal.setImageResource(R.mipmap.vip_gold_icon)
                    bgView.setBackgroundResource(R.mipmap.bg_vip_gold)
                    userPrompt.text = "金牌用户"
                }
                JoinVipDialog.VipType.Silver.value -> {
                    vipMedal.setImageResource(R.mipmap.vip_sliver_icon)
                    bgView.setBackgroundResource(R.mipmap.bg_vip_silver)
                    userPrompt.text = "银牌用户"
                }
            }
            vipPrompt.text = "会员设置"
            vipPrompt.setOnClickListener { startActivity(VipSettingActivity::class.java) }
            toEnjoy.text = "延续会员"
            // Touching mJoinVipDialog here builds it, and building it needs mUserOptions from
            // loadData.
            deployJoinDialog(t.vipType)
        } else {

            vipPrompt.setOnClickListener { toShowJoinDialog() }
        }
        // Opens the dialog in both cases. For members, the code just above has already retitled it
        // for renewal.
        toEnjoy.setOnClickListener { toShowJoinDialog() }
    }

    private fun deployJoinDialog(vipType: Int) {
        mJoinVipDialog.apply {
            mTitle = "延续会员"
            mBottomBtn = "立即延续"
            mVipType = vipType
        }
    }

    private fun toShowJoinDialog() {
        mJoinVipDialog.show(supportFragmentManager, mJoinVipDialog.dialogTag)
    }

    val mJoinVipDialog: JoinVipDialog by lazy {
        JoinVipDialog().apply {
            onJoinClickListener = { renewFee, vipType ->
                // only the two chosen values are sent, every other field keeps its default
                model.putUserProfile(UpdateUserProfile(
                        null, null, null, null, null, null, null, null, null,
                        vipType, null, renewFee
                ))
            }
            // Throws if the stored options carry no vipType.
            mVipItem = mUserOptions.vipType!!
        }
    }

    var mUpdateUserResponse: UpdateUserResponse? = null

    override fun integralNotEnough(dataBean: UpdateUserResponse?) {
        if (dataBean != null) {
            mUpdateUserResponse = dataBean

            mJustPromptDialog.apply {
                // fee is divided by 100 and cut to an Int, so a fee of 1990 shows as 19.
                mConfirmText = "微信支付${(dataBean.fee / 100).toInt()}元"
                show(supportFragmentManager, mJustPromptDialog.dialogTag)
            }

        }
    }

    /**
     * Built on first use. integralNotEnough stores mUpdateUserResponse before that happens, so the
     * shortfall text can be computed: demand 500 minus balance 320 shows 180.
     */
    val mJustPromptDialog: JustPromptDialog by lazy {
        JustPromptDialog().apply {
            mContent = "积分不足，还差${(mUpdateUserResponse!!.demand - mUpdateUserResponse!!.balance).toInt()}分"
            // Confirming creates a wxpay order for the whole fee, typed as PresentIntegral.
            confirmListener = {
                model.createPayOrder("wxpay", CreatePayOrderRequest(
                        mUpdateUserResponse!!.fee.toInt(), PayOrderType.PresentIntegral.value)
                )
            }
        }
    }

    override fun startWeChatPay(t: CreatePayOrderResponse) {
        payWeChat(t)
    }

    /**
     * Writes to the same key that loadData reads. mUserProfile itself is not replaced here.
     */
    override fun refreshUserProfile(t: UserProfile) {
        val profileJson = GsonUtil.toJson(t)
        getSpEditor { it.putString("SPKEY_USER_PROFILE", profileJson) }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        // Only events with flag 38 trigger the success toast and the same reloads that refreshPage
        // runs.
        if (event.flag == 38) {
            toastSuccess("购买成功")
            model.getVipPrivilege()
            model.refreshUserProfile()
        }
    }

    override fun refreshPage() {
        toastSuccess("购买成功")
        model.refreshUserProfile()
        model.getVipPrivilege()
    }

}
