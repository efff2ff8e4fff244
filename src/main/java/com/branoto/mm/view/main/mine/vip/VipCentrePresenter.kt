/*
 * Callbacks that VipCentreActivity implements on top of BasePayPresenter: the loaded Vip, a points
 * shortfall, and a page reload after purchase.
 */
package com.branoto.mm.view.main.mine.vip

import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.remote.api.response.user.vip.Vip
import com.branoto.mm.view.base.presenter.BasePayPresenter

interface VipCentrePresenter : BasePayPresenter {

    fun injectVip(t: Vip)

    fun integralNotEnough(dataBean: UpdateUserResponse?)

    fun refreshPage()

}
