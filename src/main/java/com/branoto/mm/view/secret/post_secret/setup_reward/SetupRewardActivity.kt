/*
 * Lets the user set a reward in points, checks it against the point balance in the cached profile,
 * and hands the value back over the event bus. loadData reads the profile JSON from the "app"
 * preferences, then shows the balance and a range hint. The title bar's right action checks the
 * input, posts a BaseEvent with flag 6 and closes the screen. The upper bound applies only once
 * loadData has found a profile; without one, only the minimum of 5 is checked.
 */
package com.branoto.mm.view.secret.post_secret.setup_reward

import android.content.Context

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.find.integral_mall.recharge.IntegralRechargeActivity

import kotlinx.android.synthetic.main.activity_setup_reward.*

class SetupRewardActivity : BaseActivity() {


    // Created lazily and shared by both limit prompts, so mContent is set just before each show.
    val justPromptDialog: JustPromptDialog by lazy { JustPromptDialog() }

    // Stays null when no profile is stored, and the upper-bound check in bindListener is then
    // skipped.
    private var mUserProfile: UserProfile? = null

    override fun loadData(isRefresh: Boolean) {
        val profile = getSharedPreferences("app", Context.MODE_PRIVATE).getString("SPKEY_USER_PROFILE", "") ?: ""
        mUserProfile = if (profile.isNotEmpty()) {
            GsonUtil.fromJson(profile, UserProfile::class.java)
        } else {
            null
        }
        if (mUserProfile != null) {
            showIntegral.text = mUserProfile!!.point.toString()
            // With a balance of 120 the hint reads "5~120积分".
            rewardEt.hint = "5~${mUserProfile!!.point}积分"
        }
    }

    override fun initView() {
    }

    override fun bindListener() {
        titleBar.setOnBackClickListener {
            finishThis()
        }
        titleBar.setRightTvClickListener {
            val inputReward = rewardEt.text.toString()
            // Empty input skips both checks and is posted as a null reward.
            if (inputReward.isNotEmpty()) {
                if (inputReward.toInt() < 5) {
                    justPromptDialog.mContent = "悬赏积分不可低于 5 分"
                    justPromptDialog.show(supportFragmentManager, justPromptDialog.dialogTag)
                    return@setRightTvClickListener
                } else if (mUserProfile != null && inputReward.toInt() > mUserProfile!!.point) {
                    justPromptDialog.mContent = "悬赏积分不可高于 ${mUserProfile!!.point} 分"
                    justPromptDialog.show(supportFragmentManager, justPromptDialog.dialogTag)
                    return@setRightTvClickListener
                }
            }
            val baseEvent = BaseEvent()
            // Parsing and reprinting normalises the text, so "007" is sent as "7".
            baseEvent.any = if (inputReward.isEmpty()) null else inputReward.toInt().toString()
            baseEvent.flag = 6
            EventBusUtil.post(baseEvent)
            finishThis()
        }
        obtainReward.setOnClickListener {
            startActivity(IntegralRechargeActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setup_reward
    }
}
