package com.branoto.mm.view.enter.register.welcome

import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

val welcomeModule = module {

    single {
        // The presenter must be registered under the "WelcomeFragment" qualifier, or resolution
        // fails.
        val weakContext = get<WelcomePresenter>(StringQualifier("WelcomeFragment"))
        WelcomeViewModel(weakContext)
    }
}
