/*
 * Runs three search requests through the injected MainService and hands their results to the
 * SearchPresenter: hot tips for a filter, keyword results split into posts and a user, and filter
 * details. Each request subscribes on the io scheduler and delivers on the Android main thread, so
 * presenter calls happen on the UI thread. Every subscription is added to the inherited
 * compositeDisposable, and each request handles errors differently.
 */
package com.branoto.mm.view.main.search

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.network.ExtraBaseObserver
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.search.FilterDetail
import com.branoto.mm.remote.api.response.search.Search
import com.branoto.mm.remote.api.response.secret.FilterPointExtra
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.remote.api.response.secret.User
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class SearchViewModel(private val presenter: SearchPresenter) : BaseViewModel() {
    /**
     * Resolved lazily through Koin on first use, so a MainService binding must be registered
     * before any request runs.
     */
    private val mainService: MainService by inject()

    fun getHotTipsBySearchFilter(searchFilter: String, kw: String = "") {
        mainService.getSearchTipsByRoom(searchFilter, kw)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<String>>() {
                override fun success(t: List<String>?) {
                    // A null list skips the presenter, while an empty list is still passed on.
                    t?.let { presenter.injectHots(it) }
                }

                override fun error(errorResponse: ErrorResponse) {

                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun getSomeBySearch(keyword: String, filter: String = "") {
        mainService.getSearchByKeyword(keyword, filter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ExtraBaseObserver<ArrayList<Search>, FilterPointExtra>() {

                override fun success(t: ArrayList<Search>?, e: FilterPointExtra?) {
                    val secretList = ArrayList<SecretResponse>()
                    var user: User? = null

                    // Items are dispatched by their type string, and each one's data is serialized
                    // back to JSON and parsed into the target class. Posts accumulate in order,
                    // but each user item overwrites the previous one, so the items [post, user,
                    // post] give the presenter two secrets and that one user.
                    t?.takeIf { it.isNotEmpty() }?.forEach { search ->
                        if (search.type == "post") secretList.add(
                            GsonUtil.fromJson(
                                GsonUtil.toJson(search.data),
                                SecretResponse::class.java
                            )
                        )
                        if (search.type == "user") user =
                            GsonUtil.fromJson(GsonUtil.toJson(search.data), User::class.java)
                    }
                    user?.let { presenter.injectUser(it) }
                    // Called even when the response was null or empty, in which case the presenter
                    // receives an empty list.
                    presenter.injectSecrets(secretList)
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Only errcode 403 reaches the presenter, with a fixed fallback text when
                    // errmsg is null; other errors produce no callback.
                    if (errorResponse.errcode == 403) {
                        presenter.toastError(
                            errorResponse.errmsg
                                ?: "很抱歉，经验值>300才能使用关键字搜索功能"
                        )
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    fun getPostFilter(filter: String) {
        mainService.getPostFilter(filter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<FilterDetail>() {
                override fun success(t: FilterDetail?) {
                    t?.let { presenter.injectFilterDetail(t) }
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Every error is shown, with a generic fallback text when errmsg is null.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }
}
