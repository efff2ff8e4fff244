/*
 * Gives view models one CompositeDisposable holding their RxJava subscriptions, so clear() cancels
 * pending calls, delays and polling together. It adds helpers for one-shot and repeating
 * main-thread callbacks, error-level logging and a file copy. As a KoinComponent it lets
 * subclasses inject dependencies.
 */
package com.branoto.mm.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import org.koin.core.KoinComponent

open class BaseViewModel : ViewModel(),KoinComponent {
    protected open val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * 清除所有正在运行的请求
     */
    fun clear() {
        if (compositeDisposable.size() > 0) {
            // Disposes every held subscription but leaves the container usable for new ones.
            compositeDisposable.clear()
        }
    }

    /**
     * 打印日志
     */
    fun log(content: Any) {
        Log.e(javaClass.name, content.toString())
    }

    /**
     * 毫秒后执行
     * @param millisecond 多少毫秒
     * @param afterTimer 倒计时后执行的事件
     */
    fun timer(millisecond: Long, afterTimer: () -> Unit) {
        // Runs afterTimer once on the main thread after the delay; calling clear() first means it
        // never runs.
        compositeDisposable.add(Observable.timer(millisecond, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    afterTimer.invoke()
                })
    }

    /**
     * 轮询
     * @param millisecond 毫秒，循环间隔
     * @param everyTime 每次需要执行的事件
     */
    fun interval(millisecond: Long, everyTime: (Long) -> Unit): Disposable {
        // The zero initial delay calls everyTime(0) at once, then 1, 2, … every millisecond ms;
        // the returned Disposable stops just this loop.
        val subscribe = Observable.interval(0L, millisecond, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    everyTime.invoke(it)
                }
        compositeDisposable.add(subscribe)
        return subscribe
    }

    /**
     * 文件拷贝
     */
    fun copy(source: File, target: File) {
        try {
            FileInputStream(source).use { inBuff ->
                FileOutputStream(target).use { outBuff ->
                    val bytes = ByteArray(1024)
                    var byteRead: Int
                    // Reads up to 1024 bytes per pass until read returns -1 at end of file; a
                    // 2500-byte file is copied as 1024, 1024 and 452 bytes.
                    while (inBuff.read(bytes).also {
                            byteRead = it
                        } > 0){
                        outBuff.write(bytes, 0, byteRead)
                    }
                }
            }
        } catch (e: Exception) {
            // Both streams are already closed by use; the rethrow still lets callers see the
            // failure.
            e.printStackTrace()
            throw e
        }
    }
}
