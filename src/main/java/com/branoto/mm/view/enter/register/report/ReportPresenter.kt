/*
 * Callback the view model uses to send the fragment to MainActivity.
 */
package com.branoto.mm.view.enter.register.report

import com.branoto.mm.view.base.BaseFragPresenter

interface ReportPresenter : BaseFragPresenter {

    fun toMainAty()

}
