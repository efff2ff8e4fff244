/*
 * Carries an integer flag and an untyped payload, read back through an unchecked cast.
 */
package com.branoto.mm.helper.utils

class BaseEvent {
    var flag = 0
    var any: Any? = ""
    inline fun <reified T> getData():T?{
        return any as T?
    }
}
