package com.branoto.mm.view.enter.register.complete_info

import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

val completeInfoModule = module {
    // There is one shared instance. The presenter must be registered under the
    // "CompleteInfoFragment" qualifier.
    single {
        CompleteInfoViewModel(get(StringQualifier("CompleteInfoFragment")))
    }
}
