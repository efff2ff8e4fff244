/*
 * Screen for buying points with money: it reads the stored user profile, shows the point balance,
 * a grid of amount options and a row of payment methods, and starts a WeChat payment for the
 * chosen amount. The activity acts as the presenter for IntegralRechargeViewModel, which calls
 * back into startWeChatPay and refreshUserProfile. A bus event with flag 38 shows a completion
 * dialog. Confirming that dialog asks the model to reload the profile, and refreshUserProfile then
 * updates the balance and writes the profile back to preferences.
 */
package com.branoto.mm.view.find.integral_mall.recharge

import android.content.Context
import android.util.TypedValue
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.BuildConfig
import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.dialog.InputConfirmDialog
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.decoration.DecorationForAverage
import com.branoto.mm.helper.utils.decoration.DecorationForHorizontalOnlyStart
import com.branoto.mm.remote.api.request.pay.CreatePayOrderRequest
import com.branoto.mm.remote.api.response.pay.CreatePayOrderResponse
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.aty.BasePayActivity
import com.branoto.mm.view.find.integral_mall.obtain_more.ObtainMoreIntegralActivity
import com.branoto.mm.view.main.mine.vip.PayOrderType
import kotlinx.android.synthetic.main.activity_integral_recharge.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class IntegralRechargeActivity : BasePayActivity(), IntegralRechargePresenter {

    private lateinit var mUserProfile: UserProfile

    val model = IntegralRechargeViewModel(this)
    val mAdapter = IntegralRechargeAdapter()
    val mPayMethodAdapter = IntegralPayMethodAdapter()

    override fun getLayoutId() = R.layout.activity_integral_recharge

    override fun loadData(isRefresh: Boolean) {
        getSharedPreferences(
            "app",
            Context.MODE_PRIVATE
        ).let {
            // The profile must already be stored as JSON under this key. An empty value throws
            // NullPointerException, and a parse that returns null also throws, so the screen
            // cannot load without it.
            val str = it.getString("SPKEY_USER_PROFILE", "") ?: ""
            mUserProfile = if (str.isNotEmpty()) GsonUtil.fromJson(str, UserProfile::class.java)!!
            else throw NullPointerException()
        }
        integralCurrent.text = mUserProfile.point.toString()
        // The coin balance is truncated to a whole number and passed as a label for the payment
        // method list.
        mPayMethodAdapter.setNewData(
            model.getPayMethod(
                "${mUserProfile.coin.toInt()}币"
            )
        )
    }

    override fun initView() {
        recyclerView.let {
            it.adapter = mAdapter
            it.layoutManager = GridLayoutManager(this, 3)
            it.addItemDecoration(
                DecorationForAverage(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 106F, resources.displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 11F, resources.displayMetrics
                    ).toInt()
                )
            )
        }
        payMethodRecycler.let {
            it.adapter = mPayMethodAdapter
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.addItemDecoration(
                DecorationForHorizontalOnlyStart(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 12F, resources.displayMetrics
                    ).toInt()
                )
            )
        }
        mAdapter.setNewData(model.getItemOption())
    }

    override fun bindListener() {
        super.bindListener()
        toRecharge.setOnClickListener {
            // Reads the payment type at the selected index; getItem gives null when that index is
            // outside the list, and then the tap does nothing.
            val pay =
                    mPayMethodAdapter.getItem(mPayMethodAdapter.selectedPosition)?.type

            if (pay != null)
                toRecharge(pay)
        }
        otherObtainMethod.setOnClickListener {
            startActivity(ObtainMoreIntegralActivity::class.java)
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position).let {
                // Every option except the last is a fixed amount ending in 元, and the count shown
                // is that amount times ten, so "6元" gives 60. A null item prints "null", and a
                // label that is not a number once the suffix is removed throws.
                if (position != mAdapter.itemCount - 1){
                    obtainNum.text = it?.removeSuffix("元")?.toInt()?.times(10).toString()
                    mAdapter.selectedPosition = position
                    mAdapter.notifyDataSetChanged()
                }else{
                    // last option lets the user enter a custom amount
                    mAdapter.selectedPosition = position
                    // The selected index is set before the dialog opens, but the grid is only
                    // redrawn when onConfirmListener runs.
                    mInputConfirmDialog.show(supportFragmentManager,mInputConfirmDialog.dialogTag)
                }
            }
        }

        mPayMethodAdapter.setOnItemClickListener {_,_,position ->
            mPayMethodAdapter.selectedPosition = position
            mPayMethodAdapter.notifyDataSetChanged()
        }

        // Shows the count for the first option on opening, using the same times-ten rule as a tap.
        obtainNum.text = mAdapter.getItem(0)?.removeSuffix("元")?.toInt()?.times(10).toString()

    }

    val mInputConfirmDialog by lazy {
        InputConfirmDialog().apply {
            showCheckBtn = false
            mTitle = "捐赠数额"
            mInputHint = "单位：元"
            // The entered number is passed on to onConfirmListener as a whole amount of 元.
            confirmListener = { onConfirmListener(inputNumber) }
        }
    }

    val mJustPromptDialog by lazy {
        JustPromptDialog().apply {
            mTitle = "操作完成"
            mContent = "您已成功的完成购买"
            confirmListener = {
                model.refreshUserProfile()
            }
            cannotCancel()
        }
    }

    /**
     * Entering 15 shows 150, hands "15" to the model as the custom amount, then redraws the grid.
     */
    var onConfirmListener: (Int) -> Unit = {
        obtainNum.text = (it * 10).toString()
        model.changeOtherToMoney(it.toString())
        mAdapter.notifyDataSetChanged()
    }

    val weChatSdkAppId = BuildConfig.wechatSDKAppId

    private fun toRecharge(pay: Pay){
         // Only WeChat creates an order, and other types do nothing. The request amount is the
         // shown count times ten again, so picking "6元" shows 60 and sends 600. A shown count that
         // is not a number makes toInt throw.
         when(pay){
             Pay.WECHAT ->
                 model.createPayOrder(
                     "wxpay",
                     CreatePayOrderRequest(
                         obtainNum.text.toString().toInt() * 10,
                         PayOrderType.PresentIntegral.value
                     )
                 )
             else -> {}
         }
    }

    /**
     * Called by the model once the order exists, and hands the response to the base class's WeChat
     * payment.
     */
    override fun startWeChatPay(t: CreatePayOrderResponse) {
        payWeChat(t)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        when (event.flag) {
            // Flag 38 is the only event handled here; it shows the completion dialog.
            38 -> {
                mJustPromptDialog.show(supportFragmentManager,mInputConfirmDialog.dialogTag)
            }
        }
    }

    override fun refreshUserProfile(t: UserProfile) {
        // Stores the new profile under the same key that loadData reads, so the next load sees the
        // updated balance.
        integralCurrent.text = t.point.toString()
        GsonUtil.toJson(t).run {
            getSpEditor { it.putString("SPKEY_USER_PROFILE", this) }
        }
    }
}
