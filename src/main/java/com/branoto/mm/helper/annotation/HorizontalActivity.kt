/*
 * Marker annotation for classes, with no members, kept at runtime.
 */
package com.branoto.mm.helper.annotation

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.CLASS

@Target(CLASS)
@Retention(RUNTIME)
annotation class HorizontalActivity
