/*
 * Wraps the four MainService calls behind this screen: load blockers, load keywords, delete a
 * keyword and add a keyword. Each request runs on the io scheduler, delivers its result on the
 * Android main thread and stores its Disposable in compositeDisposable from BaseViewModel. Results
 * and errors go only to the presenter passed in, and the view model keeps no list of its own.
 */
package com.branoto.mm.view.main.mine.setup.shield_setting

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.network.ExtraBaseObserver
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.PutKeywordRequest
import com.branoto.mm.remote.api.response.user.Blocker
import com.branoto.mm.remote.api.response.user.Keyword
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class ShieldSettingViewModel(private val presenter: ShieldSettingPresenter) : BaseViewModel() {

    /**
     * The order fixes the tab indices the activity switches on: index 0 is the blocker list and
     * index 1 is the keyword list.
     */
    fun getTabTexts(): List<String> = arrayListOf("黑名单", "关键词")

    /**
     * Koin resolves this lazily on the first request, not at construction.
     */
    private val mainService: MainService by inject()

    fun getBlockers() {
        mainService.getBlockers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : ExtraBaseObserver<List<Blocker>, Any>() {
                    // A null body leaves the previous list on screen. The second, extra value is
                    // ignored.
                    override fun success(t: List<Blocker>?, e: Any?) {
                        if (t != null) presenter.injectBlockers(t)
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        // A missing errmsg falls back to a fixed message, so a failed request
                        // still produces a toast.
                        presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }
                })
    }

    fun getKeywords() {
        mainService.getKeywords()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<List<Keyword>>() {
                    override fun success(t: List<Keyword>?) {
                        if (t != null) {
                            // Only keywords whose isFollow is exactly "N" are shown. For example,
                            // entries a:N, b:Y and c:null display only a.
                            presenter.injectKeywords(t.filter {
                                it.isFollow == "N"
                            })
                        }
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }
                })
    }

    fun delKeywords(word: String) {
        mainService.delKeyword(word)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any>() {
                    override fun success(t: Any?) {
                        if (t != null) {
                            // Removal needs a non-null response body. A successful call with a
                            // null body changes nothing and shows no toast. The word is the one
                            // captured when the call was made.
                            presenter.removeKeyword(word)
                        }
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }
                })
    }

    fun postKeyword(word: String) {
        // The word is sent as typed, including an empty string, wrapped in PutKeywordRequest.
        mainService.postKeyword(PutKeywordRequest(word))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any>() {
                    override fun success(t: Any?) {
                        if (t != null) {
                            // A full reload follows instead of a local insert, so a new word
                            // appears only if the server returns it with isFollow "N".
                            presenter.refreshKeywords()
                        }
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }
                })
    }
}
