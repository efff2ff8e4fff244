/*
 * Returns true for null, or, when typed String, for empty.
 */
package com.branoto.mm.helper.utils

object Utils {
    // 验证null 和 空字符串
    fun check(message: String?): Boolean {
        return message == null || message.isEmpty()
    }

    fun check(o: Any?): Boolean {
        return o == null
    }
}
