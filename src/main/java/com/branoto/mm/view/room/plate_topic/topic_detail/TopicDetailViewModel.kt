/*
 * Loads one topic's detail and submits edits to a topic through MainService. Each request runs on
 * the IO scheduler and reports to the presenter on the Android main thread. Each subscription's
 * Disposable is added to compositeDisposable from BaseViewModel. A failure becomes a presenter
 * toast showing the server's errmsg, or a fixed fallback text when errmsg is null.
 */
package com.branoto.mm.view.room.plate_topic.topic_detail

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.room.UpdateTopic
import com.branoto.mm.remote.api.response.main.community.TopicDetail
import com.branoto.mm.viewmodel.BaseViewModel
import org.koin.core.inject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TopicDetailViewModel(private val presenter: TopicDetailPresenter) : BaseViewModel() {

    /**主要服务*/
    private val mainService: MainService by inject()

    /**获取话题详情*/
    fun getTopicDetailById(topicId: String) {
        // subscribeOn places the upstream request on the IO scheduler even though it is written
        // after observeOn.
        mainService.getTopicDetailById(topicId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<TopicDetail>() {
                override fun success(t: TopicDetail?) {
                    // A null body is dropped without any callback, so injectTopicDetail only ever
                    // receives a non-null TopicDetail.
                    t?.let { presenter.injectTopicDetail(it) }
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    /**提交编辑话题*/
    fun putUpdateTopic(topicId: String, request: UpdateTopic, updated: Boolean) {
        mainService.putUpdateTopic(topicId, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                override fun success(t: Any?) {
                    // The response body is never read; the caller's updated flag is passed back to
                    // the presenter unchanged.
                    presenter.updateSuccess(updated)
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
