/*
 * Step navigation calls that RegisterActivity implements for registration.
 */
package com.branoto.mm.view.enter.register

import com.branoto.mm.view.base.BaseAtyPresenter

interface RegisterPresenter : BaseAtyPresenter {

    fun showRealNameFragment()

    fun showCompleteInfoFragment()

    fun showReportFragment()

}
