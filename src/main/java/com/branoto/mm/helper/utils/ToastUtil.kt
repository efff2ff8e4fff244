/*
 * Shows a Toast with the given message and duration, such as Toast.LENGTH_SHORT. All four methods
 * currently behave the same and differ only in name.
 */
package com.branoto.mm.helper.utils

import android.app.Activity
import android.widget.Toast

object ToastUtil {
    fun warning(activity: Activity, msg: CharSequence, duration:Int) {
        Toast.makeText(activity, msg, duration).show()
    }

    fun error(activity: Activity, msg: CharSequence, duration:Int) {
        Toast.makeText(activity, msg, duration).show()
    }
    fun info(activity: Activity, msg: CharSequence, duration:Int) {
        Toast.makeText(activity, msg, duration).show()
    }
    fun success(activity: Activity, msg: CharSequence, duration:Int) {
        Toast.makeText(activity, msg, duration).show()
    }
}
