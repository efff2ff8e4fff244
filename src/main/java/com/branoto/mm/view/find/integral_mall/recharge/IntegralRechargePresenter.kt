/*
 * Presenter contract for the recharge screen; it adds nothing to the base payment presenter.
 */
package com.branoto.mm.view.find.integral_mall.recharge

import com.branoto.mm.view.base.presenter.BasePayPresenter

interface IntegralRechargePresenter : BasePayPresenter {
}
