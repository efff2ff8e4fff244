package com.branoto.mm.view.find.integral_mall.detail

import com.branoto.mm.remote.api.response.user.IntegralItem
import com.branoto.mm.view.base.BaseAtyPresenter

interface IntegralDetailPresenter : BaseAtyPresenter {
    /**
     * Receives the point log, which replaces the whole list.
     */
    fun injectIntegralItems(t: List<IntegralItem>)
}
