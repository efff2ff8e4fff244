/*
 * Pairs an IO-thread step with a UI-thread step; doTask runs them in that order.
 */
package com.branoto.mm.helper.utils.rx.thread

abstract class Task<T> (val t: T){
    abstract fun doOnIOThread()

    abstract fun doOnUIThread()
}
