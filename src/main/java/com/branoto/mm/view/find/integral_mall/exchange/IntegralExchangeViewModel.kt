/*
 * Extends the exchange-code view model with a fixed list of question-and-answer prompts for the
 * exchange page.
 */
package com.branoto.mm.view.find.integral_mall.exchange

import com.branoto.mm.view.base.viewmodel.BaseExchangeCodeViewModel

class IntegralExchangeViewModel(override val presenter: IntegralExchangePresenter) : BaseExchangeCodeViewModel(presenter) {
    fun getExchangePrompts(toDo: String): List<ExchangePrompt> {
        return arrayListOf(
                ExchangePrompt("功能用途", toDo),
                ExchangePrompt("已购买的激活码是否有使用期限？", "当然有！为保证及时有效，请在购买后30天内使用！"),
                ExchangePrompt("购买秘密社区激活码后在哪里使用？", "打开秘密> 我> 使用激活码"),
                ExchangePrompt("购买激活码后，突然不想要了，可以退吗？", "很抱歉，恕不退换；但是你可以自行转让给他人")
        )
    }
}
