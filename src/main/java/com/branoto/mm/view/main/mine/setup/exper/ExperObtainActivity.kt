/*
 * Lists exchangeable sale codes in a two-column grid under a list of prompts, and turns a card
 * click into a confirmed exchange. A click stores the card's feature in a shared confirm dialog,
 * and confirming posts an exchange request built from that stored value. ExperObtainViewModel
 * reports back through the presenter callbacks: a successful exchange chains into putUseCode,
 * while failure or a shortfall opens the prompt dialog. Both dialogs are created lazily once and
 * reused.
 */
package com.branoto.mm.view.main.mine.setup.exper

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.toast.OperationToastUtil
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.decoration.DecorationForAverage
import com.branoto.mm.remote.api.request.user.ExchangeSaleCodeRequest
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.remote.api.response.user.UseSaleCodeResponse
import com.branoto.mm.view.base.BaseActivity

class ExperObtainActivity : BaseActivity(), ExperObtainPresenter {
    override fun getLayoutId(): Int = R.layout.activity_exper_obtain

    /**
     * The activity passes itself as the presenter, so the model calls back into the overrides
     * below.
     */
    internal val model = ExperObtainViewModel(this)

    private val mPromptAdapter = PromptAdapter()
    private val mSaleCodeAdapter = ExperSaleCodeAdapter()

    /**
     * The listener is attached once, and the request is built only when the user confirms, so it
     * uses whichever param was set most recently.
     */
    private val mTextConfirmDialog by lazy {
        val dialog = TextConfirmDialog()
        dialog.setConfirmListener {
            model.postExchange(getExchangeRequest())
        }
        dialog
    }
    private val mJustPromptDialog by lazy {
        val dialog = JustPromptDialog()
        dialog.setMContent("积分不足")
        dialog.setMConfirmSize(16f)
        dialog.setMConfirmText("微信支付10元")
        // Confirming this dialog only shows a toast.
        dialog.setConfirmListener {
            dialog.toastSuccess("跳转到微信支付")
        }
        dialog
    }

    override fun initView() {
        //set prompt recycler view
        val recycler = findViewById<RecyclerView>(R.id.promptRecycler)
        recycler.adapter = mPromptAdapter
        recycler.layoutManager = LinearLayoutManager(this)

        //set card recycler view
        val cardRecycler = findViewById<RecyclerView>(R.id.cardRecycler)
        cardRecycler.adapter = mSaleCodeAdapter
        cardRecycler.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        // 148 dp is converted to pixels for the spacing decoration of the two-column grid.
        cardRecycler.addItemDecoration(DecorationForAverage(DensityUtil.dp2pxInt(this, 148f), 0))
    }

    override fun bindListener() {
        super.bindListener()
        mSaleCodeAdapter.setOnItemClickListener { adapter, view, position ->
            mTextConfirmDialog.let {
                it.setMContent("确定要兑换${mSaleCodeAdapter.getPrompt(position)}经验卡吗？\n" +
                        "兑换后将自动使用")
                // The param must be set before show so the confirm listener exchanges the clicked
                // card's feature.
                it.setParam(mSaleCodeAdapter.getFeature(position))
                it.show(supportFragmentManager, mTextConfirmDialog.dialogTag)
            }

        }
    }

    override fun loadData(isRefresh: Boolean) {
        // The prompts are set synchronously, while the sale codes arrive later through
        // injectExperSaleCode.
        mPromptAdapter.setNewData(model.getPromptList())
        model.getExperSaleCode()
    }

    override fun injectExperSaleCode(t: List<SaleCode>) {
        mSaleCodeAdapter.setNewData(t)
    }

    internal fun getExchangeRequest(): ExchangeSaleCodeRequest {
        return ExchangeSaleCodeRequest(mTextConfirmDialog.param)
    }

    override fun showNotEnough() {
        mJustPromptDialog.show(supportFragmentManager, mJustPromptDialog.dialogTag)
    }

    override fun useSaleCodeSuccess(t: UseSaleCodeResponse) {
        // Only features containing "lucky" get a success toast; any other feature gives no
        // feedback.
        if (t.feature.contains("lucky")) {
            OperationToastUtil.toastSuccess(this, "兑换成功！经验值${t.origData}")
        }
    }


    override fun logoutSucc() {
    }

    override fun exchangeFailed() {
        mJustPromptDialog.show(supportFragmentManager, mJustPromptDialog.dialogTag)
    }

    override fun exchangeSuccess(codeId: String) {
        // A successful exchange immediately uses the returned code, which matches the dialog text
        // saying the card is used automatically.
        model.putUseCode(codeId)
    }
}
