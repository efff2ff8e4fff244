/*
 * Runtime class annotation with a sticky flag, which defaults to false.
 */
package com.branoto.mm.helper.annotation

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.CLASS

@Target(CLASS)
@Retention(RUNTIME)
annotation class BindEventBus(val sticky: Boolean = false)
