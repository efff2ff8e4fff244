/*
 * Joins the base activity and exchange-code presenter contracts for the exchange screen.
 */
package com.branoto.mm.view.find.integral_mall.exchange

import com.branoto.mm.view.base.BaseAtyPresenter
import com.branoto.mm.view.base.presenter.BaseExchangeCodePresenter

interface IntegralExchangePresenter : BaseAtyPresenter,BaseExchangeCodePresenter{

}
