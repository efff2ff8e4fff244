/*
 * Screen callbacks implemented by LoginActivity: opening the register or main screens, and the
 * send-code button's countdown state.
 */
package com.branoto.mm.view.enter.login

import com.branoto.mm.view.base.BaseAtyPresenter
import com.branoto.mm.view.base.presenter.BasePrepareInfoPresenter

interface LoginPresenter : BaseAtyPresenter, BasePrepareInfoPresenter {

    fun toRegister()

    fun toMainAty()

    fun setSendCodeText(seconds: Long)

    fun enableSend(enable: Boolean)
}
