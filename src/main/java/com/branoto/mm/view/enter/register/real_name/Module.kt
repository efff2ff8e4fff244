package com.branoto.mm.view.enter.register.real_name

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each RealNameFragment gets its own view model, with itself as the presenter.
 */
val realNameModule = module {
    viewModel { (presenter: RealNamePresenter) -> RealNameViewModel(presenter) }
}
