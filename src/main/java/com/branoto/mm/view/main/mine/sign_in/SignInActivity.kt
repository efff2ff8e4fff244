/*
 * Shows a horizontal strip of sign-in days with two weekly reward summaries, and lets the user
 * fill in a missed day. Each onResume reads the stored profile for mVipType, then calls
 * model.getAccess. The screen implements SignInPresenter: injectSignInBean fills the adapter,
 * injectSign sets both summary texts, and showToVip or showFill set showToVip and mLeft. Tapping a
 * fillable day stores mPosition and picks a dialog from those fields. Confirming the fill dialog
 * passes mPosition to model.putFill.
 */
package com.branoto.mm.view.main.mine.sign_in

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.utils.DateUtils
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.user.Sign
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.main.mine.setup.vip.VipSettingActivity
import com.branoto.mm.view.main.mine.vip.VipCentreActivity
import com.jaychang.st.SimpleText

class SignInActivity : BaseActivity(), SignInPresenter {
    val model: SignInViewModel = SignInViewModel(this)
    val mAdapter = SignInAdapter()
    /**
     * Starts true, so until showFill is called every tap on a fillable day shows the membership
     * offer.
     */
    var showToVip = true
    /**
     * Remaining fill cards as passed to showFill; a value of 0 or less sends taps to the
     * out-of-cards dialogs.
     */
    var mLeft = 0
    /**
     * Set before any dialog opens to the tapped position plus one, so the first item gives 1; -1
     * before any tap.
     */
    var mPosition = -1
    var mVipType = 0
    override fun getLayoutId(): Int = R.layout.activity_sign_in

    /**
     * Left empty; the data request is made in onResume instead.
     */
    override fun loadData(isRefresh: Boolean) {

    }

    override fun initView() {
        with(findViewById<RecyclerView>(R.id.recyclerView)) {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@SignInActivity, LinearLayoutManager.HORIZONTAL,
                    false)
        }
        val today = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd")
        findViewById<TextView>(R.id.date).text = today
    }

    override fun onResume() {
        super.onResume()

        // The empty default and the trailing ?: "" both make a missing profile take the 0 branch
        // below.
        val userProfileJson = getSharedPreferences("app", Context.MODE_PRIVATE).getString(
                "SPKEY_USER_PROFILE", "") ?: ""
        // Falls back to 0 when no profile is stored or parsing returns null.
        mVipType = if (userProfileJson.isNotEmpty()) GsonUtil.fromJson(userProfileJson,
                UserProfile::class.java)?.vipType ?: 0 else 0

        // Runs on every resume, so the screen asks again after returning from the membership
        // screens.
        model.getAccess()
    }

    override fun bindListener() {
        super.bindListener()
        // Null items and items without couldFill ignore the tap.
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.getItem(position)
            if (data != null) {
                if (data.couldFill) {
                    mPosition = position + 1
                    if (showToVip) {
                        mToVipDialog.show(supportFragmentManager, mToVipDialog.dialogTag)
                    } else if (mLeft <= 0) {
                        // 补签卡不足：mVipType 为 1 时弹出升级提示，否则弹出限制提示
                        if (mVipType == 1) {
                            // With no cards left and mVipType 1, mPatchPrompt builds the upgrade
                            // text whose confirm opens VipSettingActivity.
                            mPatchPrompt.let { it.show(supportFragmentManager, it.dialogTag) }
                        } else {
                            mJustPromptDialog.show(supportFragmentManager,
                                    mJustPromptDialog.dialogTag)
                        }
                    } else {
                        mPatchPrompt.let { it.show(supportFragmentManager, it.dialogTag) }
                    }
                }
            }
        }
    }

    override fun injectSignInBean(listOf: ArrayList<SignInBean>) {
        mAdapter.setNewData(listOf)
    }

    override fun injectSign(sign: Sign) {
        // Bonus points grow with this week's days: 7 or more earns both bonuses, 4 to 6 only
        // addPoint4, and fewer earns none. For example, wday 5 gives addPoint4.
        val jf = if (sign.wday >= 7) {
            sign.addPoint7 + sign.addPoint4
        } else if (sign.wday >= 4) {
            sign.addPoint4
        } else {
            0
        }
        // Experience is addScore times wday; with addScore 10 and wday 3 the text reads 30.
        val text = SimpleText.from("本周已累计签到${sign.wday}天，获得奖励经验${sign.addScore * sign.wday}，积分+$jf")
                .first("${sign.wday}").size(15).bold()
                .first("${sign.addScore * sign.wday}").size(15).textColor(R.color.yellow_FFAB01)
                .bold()
                .first("$jf").size(15).textColor(R.color.yellow_FFAB01).bold()
        findViewById<TextView>(R.id.hasSigned).text = text

        val num: Int
        val score: Int
        // Targets the next milestone. With wday 2 it is 2 more days for addPoint4; with wday 5 it
        // is 2 more days for addPoint7. With wday 7 or more, num is 0 or negative.
        if (4 - sign.wday > 0) {
            num = 4 - sign.wday
            score = sign.addPoint4
        } else {
            num = 7 - sign.wday
            score = sign.addPoint7
        }

        val text1 = SimpleText.from("本周再签到${num}天，可额外获得积分+$score，请继续保持")
                .first("$num").size(15).bold()
                .first("$score").size(15).textColor(R.color.yellow_FFAB01).bold()
        findViewById<TextView>(R.id.toSign).text = text1
    }

    override fun showToVip() {
        showToVip = true
    }

    override fun showFill(left: Int) {
        showToVip = false
        mLeft = left
    }

    /**
     * Lazy, so one instance is built and then reused on each tap.
     */
    val mToVipDialog: TextConfirmDialog by lazy {
        val dialog = TextConfirmDialog()
        dialog.mTitle = "补签"
        dialog.mContent = "开通会员立享补签及经验加速等权益"
        dialog.mConfirmText = "确定"
        dialog.mCancelText = "取消"
        dialog.setConfirmListener {
            startActivity(VipCentreActivity::class.java)
        }
        dialog
    }

    val mJustPromptDialog: JustPromptDialog by lazy {
        val dialog = JustPromptDialog()
        dialog.mTitle = "补签"
        dialog.mContent = "本月补签卡已消耗完毕"
        dialog.mConfirmText = "确定"
        dialog
    }

    /**
     * Built on each access, so its text and confirm action reflect the current mLeft and
     * mVipType.
     */
    val mPatchPrompt: TextConfirmDialog get() = run {
        val dialog = TextConfirmDialog()
        dialog.mTitle = "补签"
        dialog.mCancelText = "取消"
        dialog.mConfirmText = "确定"
        if (mLeft > 0) {
            dialog.mContent = "补签需消耗 1 张补签卡，\n目前剩余 $mLeft 张"
            dialog.setConfirmListener {
                // mPosition is the one-based index set by the click handler.
                model.putFill(mPosition)
            }
        } else {
            if (mVipType == 1) {
                dialog.mContent = "补签卡不足，升级金牌会员\n获得更多补签卡及更多权益"
                dialog.setConfirmListener {
                    startActivity(VipSettingActivity::class.java)
                }
            }

        }

        dialog
    }
}
