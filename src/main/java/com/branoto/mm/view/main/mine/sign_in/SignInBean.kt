/*
 * Holds one day's display state: its WeekDay, and whether it is today, already signed, or still
 * fillable.
 */
package com.branoto.mm.view.main.mine.sign_in

import com.branoto.mm.helper.utils.WeekDay

data class SignInBean(val weekDay: WeekDay, val isToday: Boolean,
                      val hasSignIn: Boolean, val couldFill: Boolean)
