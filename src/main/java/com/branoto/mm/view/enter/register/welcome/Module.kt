package com.branoto.mm.view.enter.register.welcome

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

val welcomeModule = module {

    viewModel { (weakContext: WelcomePresenter) ->
        // The presenter is the WelcomeFragment that asks for this model.
        WelcomeViewModel(weakContext)
    }
}
