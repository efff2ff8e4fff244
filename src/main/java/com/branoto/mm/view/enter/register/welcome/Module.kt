package com.branoto.mm.view.enter.register.welcome

import org.koin.dsl.module

val welcomeModule = module {

    single {
        // The presenter is the WelcomeFragment single, bound to WelcomePresenter in registerModule.
        val weakContext = get<WelcomePresenter>()
        WelcomeViewModel(weakContext)
    }
}
