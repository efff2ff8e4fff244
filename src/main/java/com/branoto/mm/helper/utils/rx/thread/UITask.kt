/*
 * Holds one callback that RxScheduler.doOnUIThread runs on the main thread.
 */
package com.branoto.mm.helper.utils.rx.thread

interface UITask<T> {
    fun doOnUIThread()
}
