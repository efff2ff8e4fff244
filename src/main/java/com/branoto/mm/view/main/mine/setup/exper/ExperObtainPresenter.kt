/*
 * Callbacks a screen implements to receive sale codes for display, on top of the inherited
 * activity and exchange-code contracts.
 */
package com.branoto.mm.view.main.mine.setup.exper

import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.view.base.BaseAtyPresenter
import com.branoto.mm.view.base.presenter.BaseExchangeCodePresenter

interface ExperObtainPresenter : BaseAtyPresenter, BaseExchangeCodePresenter {

    fun injectExperSaleCode(saleCodes: List<SaleCode>)

    /**
     * 积分不足
     */
    fun showNotEnough()

}
