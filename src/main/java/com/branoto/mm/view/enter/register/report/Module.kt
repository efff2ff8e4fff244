/*
 * Registers one shared ReportViewModel instance in Koin for every injection.
 */
package com.branoto.mm.view.enter.register.report

import org.koin.dsl.module

val reportModule = module {
    single {
        ReportViewModel()
    }
}
