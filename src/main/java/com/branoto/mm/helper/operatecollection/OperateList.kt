/*
 * Removes in place every element for which the predicate returns true.
 */
package com.branoto.mm.helper.operatecollection

object OperateList {
    fun <T> removeByCondition(list: ArrayList<T>, checked: (T) -> Boolean) {
        var count = 0
        for(i in 0 until list.size) {
            // Offsetting by count undoes the shift from earlier removals.
            if (checked(list[i - count])) {
                list.removeAt(i - count)
                count++
            }
        }
    }
}
