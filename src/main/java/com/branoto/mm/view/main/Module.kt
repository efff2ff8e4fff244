/*
 * Declares an empty Koin module and joins it with homeModule into one list.
 */
package com.branoto.mm.view.main

import com.branoto.mm.view.main.home.homeModule
import org.koin.dsl.module

val mainModule = module {

}.plus(homeModule)
