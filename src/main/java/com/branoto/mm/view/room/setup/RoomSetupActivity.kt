/*
 * Shows the user's game setup screen from the UserProfile JSON cached in the "app" shared
 * preferences: the title, the level and score line, and an embedded ShowGameFragment. Tapping edit
 * either opens RoomJoinActivity in "update" mode or, depending on roleUpdateLeft, starts a paid
 * reset. That reset runs in order: the view model returns the cost to injectResetIntegral, a
 * confirm dialog posts an exchange, exchangeSuccess redeems the returned code, and
 * useSaleCodeSuccess finally opens the editor. An EventBus event with flag 24 closes the screen.
 */
package com.branoto.mm.view.room.setup

import android.content.Context
import android.widget.TextView

import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.remote.api.request.user.ExchangeSaleCodeRequest
import com.branoto.mm.remote.api.response.user.UseSaleCodeResponse
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.main.mine.setup.exper.ExperObtainActivity
import com.branoto.mm.view.room.join.RoomJoinActivity
import com.branoto.mm.view.room.show_game.ShowGameFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class RoomSetupActivity : BaseActivity(), RoomSetupPresenter {

    private var mUserProfile: UserProfile? = null
    // 游戏数据展示Frag
    val showGameFragment = ShowGameFragment()

    // 提示刷新房间信息的Diag
    private val mTextConfirmDialog by lazy {
        TextConfirmDialog().apply {
            setConfirmListener {
                // exchangeRequest is a getter, so every confirm sends a newly built "rerole"
                // request.
                model.postExchange(exchangeRequest)
            }
        }
    }

    // 提示兑换失败的Diag
    private val mJustPromptDialog by lazy {
        // Shown by exchangeFailed; its confirm button only shows a success toast.
        JustPromptDialog().apply {
            mContent = "积分不足"
            mConfirmSize = 16f
            mConfirmText = "微信支付10元"
            setConfirmListener {
                toastSuccess("跳转到微信支付")
            }
        }
    }

    /**
     * Built with this activity as presenter, so the reset and exchange callbacks below are invoked
     * by this model.
     */
    val model = RoomSetupViewModel(this)

    /**返回布局id*/
    override fun getLayoutId(): Int {
        return R.layout.activity_room_setup
    }

    override fun initView() {
        replaceFragment(
            R.id.gameFrame, showGameFragment, showGameFragment.fragmentTag
        )
    }

    override fun loadData(isRefresh: Boolean) {
        // A missing key and a stored empty string both leave mUserProfile null, and the title then
        // falls back to an empty string.
        mUserProfile = getSharedPreferences("app", Context.MODE_PRIVATE)
            .getString("SPKEY_USER_PROFILE", "")
            ?.let { json ->
                if (json.isNotEmpty()) {
                    GsonUtil.fromJson(json, UserProfile::class.java)
                } else null
            }

        findViewById<MyTitleBar>(R.id.titleBar).run {
            setTitle(mUserProfile?.gameInfo?.label ?: "")
        }

        findViewById<TextView>(R.id.scoreValue).run {
            text = "Lv${mUserProfile?.gameInfo?.scoreLevel} （经验值${mUserProfile?.score}）"
        }
    }

    override fun bindListener() {
        super.bindListener()
        // 游戏信息编辑
        findViewById<TextView>(R.id.toEdit).setOnClickListener {
            // A null profile also takes the else branch, so the reset cost is requested even when
            // no profile was loaded.
            if (mUserProfile != null && mUserProfile?.roleUpdateLeft == 0) {
                toRoomEditAty()
            } else {// 提示刷新房间信息的Diag
                model.getExperResetIntegral()
            }
        }
        // 经验值兑换
        findViewById<TextView>(R.id.toObtain).setOnClickListener {
            startActivity(ExperObtainActivity::class.java)
        }
    }

    // 跳转到游戏信息编辑页面
    private fun toRoomEditAty() {
        // Without a game id nothing opens, and this holds too after a reset has been paid for.
        val roomId = mUserProfile?.gameInfo?.id ?: return
        startActivity(
            RoomJoinActivity::class.java,
            IntentEntry("roomId", roomId),
            IntentEntry("from", "update")
        )
    }

    //region 兑换积分
    /**需要提交的兑换积分请求对象*/
    private val exchangeRequest: ExchangeSaleCodeRequest
        get() = ExchangeSaleCodeRequest("rerole")

    /**
     * This is the second step of the reset: the code id obtained from the exchange is redeemed
     * here.
     */
    override fun exchangeSuccess(codeId: String) {
        model.putUseCode(codeId)
    }

    /**
     * 积分不足，弹出提示窗
     */
    override fun exchangeFailed() {
        mJustPromptDialog.show(supportFragmentManager, mJustPromptDialog.dialogTag)
    }

    override fun injectResetIntegral(exchangeIntegral: Int) {
        // The lazy dialog instance is reused, so its text is rewritten before each show to carry
        // the latest cost.
        mTextConfirmDialog.mContent = "更改游戏信息时间尚在冷却中，\n是否花费${exchangeIntegral}积分快速重置？"
        mTextConfirmDialog.show(supportFragmentManager, mTextConfirmDialog.dialogTag)
    }

    /**
     * 使用积分获取刷新的code之后，进入编辑页面
     */
    override fun useSaleCodeSuccess(t: UseSaleCodeResponse) {
        toRoomEditAty()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        // Only flag 24 is handled; every other BaseEvent is ignored.
        if (event.flag == 24)
            finishThis()
    }

    //endregion

    override fun logoutSucc() {}

}
