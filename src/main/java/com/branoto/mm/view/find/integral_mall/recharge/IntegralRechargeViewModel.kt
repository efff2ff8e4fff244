/*
 * Holds the recharge amount labels and the list of payment methods. The last label slot switches
 * between a custom amount and the placeholder.
 */
package com.branoto.mm.view.find.integral_mall.recharge

import com.branoto.mm.R
import com.branoto.mm.view.base.viewmodel.BasePayViewModel

class IntegralRechargeViewModel(private val presenter: IntegralRechargePresenter) : BasePayViewModel(presenter) {

    val options: ArrayList<String> = arrayListOf(
        "5元",
        "10元",
        "20元",
        "50元",
        "100元",
        "其他"
    )

    fun getItemOption(): List<String> {
        return options
    }
    /**
     * This and resetOther overwrite the final entry in place. getItemOption returns this same
     * list, so anyone holding it sees the change.
     */
    fun changeOtherToMoney(num: String) {
        options[options.size - 1] = num
    }
    fun resetOther() {
        options[options.size - 1] = "其他"
    }

    fun getPayMethod(balance: String): List<PayMethod> = arrayListOf(
        PayMethod(Pay.WECHAT, "微信支付", R.mipmap.wechat_pay)
    )
}
