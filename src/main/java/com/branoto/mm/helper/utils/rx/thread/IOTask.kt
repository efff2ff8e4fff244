/*
 * Holds one callback that RxScheduler.doOnIOThread runs on an IO thread.
 */
package com.branoto.mm.helper.utils.rx.thread

interface IOTask<T> {
    fun doOnIoThread()
}
