/*
 * Callbacks VerifyPhoneViewModel uses to update the countdown, the send button and the exit after
 * login.
 */
package com.branoto.mm.view.enter.register.verify_phone

import com.branoto.mm.view.base.BaseFragPresenter

interface VerifyPhonePresenter : BaseFragPresenter {
    fun setSendCodeText(seconds:Long)
    fun enableSend(enable:Boolean)
    fun showCompletedFragment()
}
