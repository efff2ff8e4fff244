/*
 * Koin module providing one shared SecretViewModel built from an injected SecretPresenter.
 */
package com.branoto.mm.view.main.home

import org.koin.dsl.module

val homeModule = module {

    single {
        val presenter: SecretPresenter = get()
        SecretViewModel(presenter)
    }

}
