/*
 * Callbacks the view model uses to update the verification-code button's countdown label and its
 * enabled state.
 */
package com.branoto.mm.view.main.mine.setup.safety.change_phone

import com.branoto.mm.view.base.BaseAtyPresenter

interface ChangePhonePresenter: BaseAtyPresenter {
    fun setSendCodeText(time:Long)
    fun enableSend(enable:Boolean)
}
