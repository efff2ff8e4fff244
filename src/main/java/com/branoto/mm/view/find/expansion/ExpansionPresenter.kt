/*
 * Callback contract through which the expansion view model hands a fetched expansion list to its
 * screen.
 */
package com.branoto.mm.view.find.expansion

import com.branoto.mm.remote.api.response.find.ExpansionResponse
import com.branoto.mm.view.base.BaseAtyPresenter

interface ExpansionPresenter : BaseAtyPresenter{

    fun injectExpansions(t: List<ExpansionResponse>)

}
