/*
 * Callback contract through which the welcome view model hands the fetched game list to its view.
 */
package com.branoto.mm.view.enter.register.welcome

import com.branoto.mm.remote.api.response.register.WelcomeList
import com.branoto.mm.view.base.BaseFragPresenter

interface WelcomePresenter : BaseFragPresenter {
    fun injectData(t: List<WelcomeList>?)
}
