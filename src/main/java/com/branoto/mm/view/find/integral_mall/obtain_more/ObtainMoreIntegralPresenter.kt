/*
 * Presenter contract for the obtain-more-points screen, adding nothing to BaseAtyPresenter.
 */
package com.branoto.mm.view.find.integral_mall.obtain_more

import com.branoto.mm.view.base.BaseAtyPresenter

interface ObtainMoreIntegralPresenter : BaseAtyPresenter
