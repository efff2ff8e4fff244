/*
 * Extension functions show a short or long Toast on either a Fragment or any Context, taking
 * either a string resource id or text, and return the Toast after showing it.
 */
package com.branoto.mm.helper.extens

import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

// 如果要在普通的类中使用toast就要使用Context
fun Fragment.toast(message: Int) =
    Toast.makeText(activity!!, message, Toast.LENGTH_SHORT).apply { show() }

/**
 * The Int overloads take a string resource id to look up, not a number to display.
 */
fun Context.toast(message: Int) =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Fragment.toast(message: CharSequence) =
    Toast.makeText(activity!!, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: CharSequence) =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/**
 * The Fragment overloads need the fragment attached to an activity, because activity!! throws
 * otherwise.
 */
fun Fragment.longToast(message: Int) =
    Toast.makeText(activity!!, message, Toast.LENGTH_LONG).apply { show() }

fun Context.longToast(message: Int) =
    Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }

fun Fragment.longToast(message: CharSequence) =
    Toast.makeText(activity!!, message, Toast.LENGTH_LONG).apply { show() }

fun Context.longToast(message: CharSequence) =
    Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }
