/*
 * Callbacks the points-mall view model uses to deliver sale codes and the exchange-record count.
 */
package com.branoto.mm.view.find.integral_mall

import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.view.base.BaseAtyPresenter

interface IntegralMallPresenter : BaseAtyPresenter{

    fun injectSaleCodes(codes : MutableList<SaleCode>)

    fun injectCode(code : Int?)

}
