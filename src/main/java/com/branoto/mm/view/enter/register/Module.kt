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
    // Each fragment is a single, and bind lets the same instance also resolve as its presenter
    // type.
    single { RealNameFragment() } bind RealNamePresenter::class
    single { CompleteInfoFragment() } bind CompleteInfoPresenter::class
    // No bind, so only the fragment class resolves.
    single { ReportFragment() }
    single { WelcomeFragment() } bind WelcomePresenter::class
} + welcomeModule + realNameModule + completeInfoModule + reportModule
