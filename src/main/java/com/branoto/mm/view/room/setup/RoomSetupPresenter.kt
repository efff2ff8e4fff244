/*
 * Callbacks for the setup screen, combining base activity and exchange-code callbacks with
 * delivery of the reset cost.
 */
package com.branoto.mm.view.room.setup

import com.branoto.mm.view.base.BaseAtyPresenter
import com.branoto.mm.view.base.presenter.BaseExchangeCodePresenter

interface RoomSetupPresenter : BaseAtyPresenter, BaseExchangeCodePresenter {

    /**积分兑换刷新code*/
    fun injectResetIntegral(exchangeIntegral: Int)
}
