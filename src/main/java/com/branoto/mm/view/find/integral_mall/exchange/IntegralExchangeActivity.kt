/*
 * Shows one SaleCode passed in the launching intent and lets the user spend points on it through a
 * shared confirm dialog. loadData reads the code, fills the header views and loads prompt rows
 * from the view model into the RecyclerView prepared by initView. The exchange button asks for
 * confirmation, then posts the exchange through IntegralExchangeViewModel. As
 * IntegralExchangePresenter, the activity handles the outcomes in exchangeFailed, exchangeSuccess,
 * useSaleCodeSuccess and logoutSucc. Using a code branches on the returned feature string, which
 * may edit the stored profile, open another screen or start a logout.
 */
package com.branoto.mm.view.find.integral_mall.exchange

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.toast.OperationToastUtil
import com.branoto.mm.helper.utils.ActivityStackManager
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.decoration.DecorationForVerticalOnlyTop
import com.branoto.mm.remote.api.request.user.ExchangeSaleCodeRequest
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.remote.api.response.user.UseSaleCodeResponse
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.enter.login.LoginActivity
import com.branoto.mm.view.find.integral_mall.exchange.list.ExchangeListActivity
import com.branoto.mm.view.find.integral_mall.recharge.IntegralRechargeActivity
import com.branoto.mm.view.main.mine.setup.info.UserInfoSettingActivity

class IntegralExchangeActivity : BaseActivity(), IntegralExchangePresenter {
    override fun logoutSucc() {
        // Navigation happens only when commit returns true; a false commit leaves the user on this
        // screen with nothing shown. Clearing removes every key in that preferences file.
        if (sharedPreferences.edit().clear().commit()) {
            startActivity(LoginActivity::class.java)
            /**
             * 清楚任务栈 仅仅存在登录界面
             */
            ActivityStackManager.mInstance.killAllExcept(LoginActivity::class.java)
            //销毁当前页面
            finishThis()
        }
    }

    /**
     * Passing this gives the view model a reference to the presenter callbacks implemented below.
     */
    private val model: IntegralExchangeViewModel = IntegralExchangeViewModel(this)
    /**
     * Read by deployIcon and by both dialog-opening handlers, so loadData must assign it first or
     * lateinit access throws.
     */
    lateinit var mSaleCode: SaleCode
    private val mAdapter: ExchangePromptAdapter = ExchangePromptAdapter()
    /**
     * One dialog is reused for confirm, shortage and success. Each use overwrites only the fields
     * it sets, so the exchange prompt sets its own button texts and cancel listener each time.
     */
    private val mTextConfirmDialog: TextConfirmDialog by lazy { TextConfirmDialog() }
    override fun loadData(isRefresh: Boolean) {
        // The extra must hold a SaleCode; if it is absent, the cast throws.
        mSaleCode = intent.getSerializableExtra("saleCode") as SaleCode
        deployIcon()
        mAdapter.setNewData(model.getExchangePrompts(mSaleCode.label))
    }

    private fun deployIcon() {
        ImageLoader.load(this, ImageConfigImpl.Builder {
            imageView { findViewById<ImageView>(R.id.codeBg) }
            url { mSaleCode.imageUrl }
        }.build())

        findViewById<TextView>(R.id.prompt).text = mSaleCode.label
        // The header and the code card get the same label and points, e.g. exchangePoint 50
        // becomes "50积分".
        findViewById<TextView>(R.id.integral).text = mSaleCode.exchangePoint.toString() + "积分"

        findViewById<TextView>(R.id.codePrompt).text = mSaleCode.label
        findViewById<TextView>(R.id.codeIntegral).text = mSaleCode.exchangePoint.toString() + "积分"
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.adapter = mAdapter
            it.layoutManager = LinearLayoutManager(this)
            it.addItemDecoration(DecorationForVerticalOnlyTop(DensityUtil.dp2pxInt(this, 20F)))
        }
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.toConsume).setOnClickListener { startActivity(IntegralRechargeActivity::class.java) }
        findViewById<TextView>(R.id.toExchange).setOnClickListener { exchangePrompt() }
    }

    private fun exchangePrompt() {
        mTextConfirmDialog.let {
            it.mTitle = "确定用${mSaleCode.exchangePoint}积分兑换吗？"
            it.mContent = mSaleCode.description
            it.mCancelText = "取消"
            it.mConfirmText = "确定"
            it.setCancelListener { }
            // Only the confirm button sends the request, which is keyed by the code's feature, not
            // its id.
            it.setConfirmListener { model.postExchange(ExchangeSaleCodeRequest(mSaleCode.feature)) }
            it.show(supportFragmentManager, it.getDialogTag())
        }
    }

    private fun integralNotEnough() {
        mTextConfirmDialog.let {
            it.mTitle = "积分不足"
            it.mContent = "当前积分不足，是否前往获取？"
            it.mCancelText = "取消"
            it.mConfirmText = "确定"
            it.setCancelListener { }
            it.setConfirmListener { startActivity(IntegralRechargeActivity::class.java) }
            it.show(supportFragmentManager, it.getDialogTag())
        }
    }

    override fun exchangeFailed() {
        // Every reported failure is shown as the point-shortage prompt, whose confirm button opens
        // recharge.
        integralNotEnough()
    }

    override fun exchangeSuccess(codeId: String) {
        mTextConfirmDialog.let {
            it.mTitle = "兑换成功"
            it.mContent = codeId
            it.mCancelText = "查看兑换码"
            it.mConfirmText = "立即使用"
            // Here the cancel button links to the exchange list, so this listener replaces the
            // empty one set by the other prompts.
            it.setCancelListener { startActivity(ExchangeListActivity::class.java) }
            // Confirming asks the view model to use the new code id straight away.
            it.setConfirmListener { model.putUseCode(codeId) }
            it.show(supportFragmentManager, it.getDialogTag())
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_integral_exchange
    }

    override fun useSaleCodeSuccess(t: UseSaleCodeResponse) {
        val feature = t.feature
        // Branches are tried in order, so any feature starting with "lucky" is handled first.
        // "rename" and "suicide" must match exactly, while "name-x" only shows a toast. For lucky
        // codes, origData is shown as the gained value.
        when {
            feature.startsWith("lucky") -> OperationToastUtil.toastSuccess(this, "兑换成功！经验值+${t.origData}")
            feature == "rename" -> {
                //改名

                val string = getSharedPreferences("app", Context.MODE_PRIVATE)
                        .getString("SPKEY_USER_PROFILE", "")?:""
                // An empty stored string gives null, so nothing is written back, but the settings
                // screen still opens.
                var userProfile = if (string.isNotEmpty()) {
                    GsonUtil.fromJson(string, UserProfile::class.java)
                } else null
                userProfile?.let { profile ->
                    profile.realName = null
                    // The cleared realName is serialized back under the same key.
                    getSpEditor {
                        it.putString("SPKEY_USER_PROFILE", GsonUtil.toJson(profile))
                    }
                }

                startActivity(UserInfoSettingActivity::class.java)
            }

            feature.startsWith("name-") -> toastSuccess("兑换成功")
            //自杀
            feature == "suicide" -> {
                // Nothing is navigated here; the navigation to login is in logoutSucc.
                model.logout()
            }

            else -> toastSuccess("兑换成功")
        }
    }

}
