/*
 * Hands task callbacks to RxJava schedulers. The one-thread variants emit the task and run its
 * callback on either the IO scheduler or the Android main thread. doTask runs the IO step inside
 * Observable.create under subscribeOn(io), then runs the UI step on the main thread. Every
 * subscription is added to the shared compositeDisposable and stays there until that container is
 * cleared.
 */
package com.branoto.mm.helper.utils.rx.thread

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

object RxScheduler {

    val compositeDisposable = CompositeDisposable()

    fun <T> doOnIOThread(task: IOTask<T>) {
        val d = Observable.just(task)
                .observeOn(Schedulers.io())
                .subscribe({
                    // An exception thrown here goes to the error lambda and is printed.
                    task.doOnIoThread()
                }, {
                    it.printStackTrace()
                })
        compositeDisposable.add(d)
    }

    fun <T> doOnUIThread(task: UITask<T>) {
        val d = Observable.just(task)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    task.doOnUIThread()
                }, {
                    it.printStackTrace()
                })
        compositeDisposable.add(d)
    }

    fun <T> doTask(task: Task<T>) {
        val d = Observable.create<T> {
            task.doOnIOThread()
            // The emitted t is ignored by onNext. doOnUIThread runs only if doOnIOThread returned
            // without throwing.
            it.onNext(task.t)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    task.doOnUIThread()
                }, {
                    it.printStackTrace()
                })
        compositeDisposable.add(d)
    }
}
