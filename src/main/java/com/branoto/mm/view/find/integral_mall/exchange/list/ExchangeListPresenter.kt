/*
 * Adds the callback that delivers the fetched sale-code list to the exchange screen.
 */
package com.branoto.mm.view.find.integral_mall.exchange.list

import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.view.base.presenter.BaseExchangeCodePresenter

interface ExchangeListPresenter : BaseExchangeCodePresenter {
    fun injectSaleCodes(t: List<SaleCode>)
}
