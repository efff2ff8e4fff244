package com.branoto.mm.view.enter.register.complete_info

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

val completeInfoModule = module {
    // One for each CompleteInfoFragment, which passes itself as the presenter.
    viewModel { (presenter: CompleteInfoPresenter) ->
        CompleteInfoViewModel(presenter)
    }
}
