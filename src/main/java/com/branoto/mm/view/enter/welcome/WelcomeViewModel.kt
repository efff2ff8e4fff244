/*
 * View model for the welcome activity that only stores its presenter.
 */
package com.branoto.mm.view.enter.welcome

import com.branoto.mm.viewmodel.BaseViewModel

class WelcomeViewModel(private val presenter: WelcomePresenter) : BaseViewModel()
