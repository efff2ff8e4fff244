package com.branoto.mm.helper.utils

/**
 * Immutable week and day strings, compared by value.
 */
data class WeekDay(val week:String, val day:String)
