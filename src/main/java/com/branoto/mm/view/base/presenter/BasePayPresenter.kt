/*
 * Defines pay-screen callbacks: one receives a refreshed user profile, the other a created order
 * to start WeChat payment with.
 */
package com.branoto.mm.view.base.presenter

import com.branoto.mm.remote.api.response.pay.CreatePayOrderResponse
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseAtyPresenter

interface BasePayPresenter : BaseAtyPresenter {

    fun refreshUserProfile(t: UserProfile)

    fun startWeChatPay(t: CreatePayOrderResponse)

}
