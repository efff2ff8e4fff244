package com.branoto.mm.view.enter.register

import com.branoto.mm.view.enter.register.complete_info.CompleteInfoFragment
import com.branoto.mm.view.enter.register.complete_info.CompleteInfoPresenter
import com.branoto.mm.view.enter.register.complete_info.completeInfoModule
import com.branoto.mm.view.enter.register.real_name.RealNameFragment
import com.branoto.mm.view.enter.register.real_name.RealNamePresenter
import com.branoto.mm.view.enter.register.real_name.realNameModule
import com.branoto.mm.view.enter.register.report.ReportFragment
import com.branoto.mm.view.enter.register.report.reportModule
import com.branoto.mm.view.enter.register.welcome.WelcomeFragment
import com.branoto.mm.view.enter.register.welcome.WelcomePresenter
import com.branoto.mm.view.enter.register.welcome.welcomeModule
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * The + chain makes this a list of modules, so it is loaded together with the page modules.
 */
val registerModule = module {
    viewModel { RegisterViewModel() }
    // Each get makes a new fragment, so a register screen opened again never reuses one that a
    // finished screen left behind; bind lets the fragment also resolve as its presenter type.
    factory { RealNameFragment() } bind RealNamePresenter::class
    factory { CompleteInfoFragment() } bind CompleteInfoPresenter::class
    // No bind, so only the fragment class resolves.
    factory { ReportFragment() }
    factory { WelcomeFragment() } bind WelcomePresenter::class
} + welcomeModule + realNameModule + completeInfoModule + reportModule
