package com.branoto.mm.view.enter.register.complete_info

import org.koin.dsl.module

val completeInfoModule = module {
    // There is one shared instance. The presenter is the CompleteInfoFragment single, bound to
    // CompleteInfoPresenter in registerModule.
    single {
        CompleteInfoViewModel(get())
    }
}
