/*
 * Callbacks the sign-in screen offers its model: the day list, the weekly Sign summary, and
 * whether taps lead to the membership offer or to filling with a given number of cards left.
 */
package com.branoto.mm.view.main.mine.sign_in

import com.branoto.mm.remote.api.response.user.Sign
import com.branoto.mm.view.base.BaseAtyPresenter

interface SignInPresenter : BaseAtyPresenter {
    fun injectSignInBean(listOf: ArrayList<SignInBean>)
    fun injectSign(sign: Sign)
    fun showToVip()
    fun showFill(left: Int)
}
