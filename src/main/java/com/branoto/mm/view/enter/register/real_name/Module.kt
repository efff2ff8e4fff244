package com.branoto.mm.view.enter.register.real_name

import org.koin.dsl.module

/**
 * Being a single, this view model keeps the presenter it resolves on first use for as long as the
 * module is loaded.
 */
val realNameModule = module {
    // The presenter is the RealNameFragment single, bound to RealNamePresenter in registerModule
    single { RealNameViewModel(get<RealNamePresenter>()) }
}
