/*
 * Callback the view model uses to hand parsed city groups to the screen.
 */
package com.branoto.mm.view.main.select

import com.branoto.mm.helper.local.json_entity.SortCity
import com.branoto.mm.view.base.BaseAtyPresenter

interface SelectListPresenter : BaseAtyPresenter {
    fun injectCities(it: List<SortCity>?)
}
