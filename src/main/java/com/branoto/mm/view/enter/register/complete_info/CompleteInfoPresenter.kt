/*
 * Contract the complete-info screen fulfils so its view model can toggle the next button, hand
 * over loaded options and provinces, and navigate.
 */
package com.branoto.mm.view.enter.register.complete_info

import com.branoto.mm.helper.local.json_entity.Province
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.view.base.BaseFragPresenter

interface CompleteInfoPresenter: BaseFragPresenter {
    fun nextBtnEnable(enable: Boolean)
    fun injectData(userOptions: UserOptions)
    fun injectProvinces(provinces: List<Province>)
    fun showDoubleDialog()
    fun toChooseRoom()
}
