/*
 * Runs the comment list's network calls through MainService and sends each result to the
 * CommentListPresenter it was built with. Every request subscribes on the io scheduler and
 * observes on the Android main thread, so presenter callbacks run on the UI thread. Each
 * subscription's Disposable is added to the compositeDisposable inherited from BaseViewModel.
 * getCommentList hands the first result to injectComments, and loadCommentList hands later pages
 * to loadComments or signals loadEnd. Every error shows the server's errmsg through toastError, or
 * a fixed fallback message when that is null.
 */
package com.branoto.mm.view.secret.comment

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.secret.IgnoreReportCommentRequest
import com.branoto.mm.remote.api.response.comment.Comment
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class CommentListViewModel(private val presenter: CommentListPresenter) : BaseViewModel() {

    private val mainService: MainService by inject()

    /**
     * Initial load: the filter defaults to "mine" and the keyword and extra query map default to
     * empty, and the whole result goes to injectComments.
     */
    fun getCommentList(filter: String = "mine", keyword: String = "", map: HashMap<String, String> = hashMapOf()) {
        mainService.getCommentList(filter, keyword, map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<MutableList<Comment>>() {
                    override fun success(t: MutableList<Comment>?) {
                        presenter.injectComments(t!!)
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        presenter.toastError(errorResponse.errmsg ?: "发生了未知的错误")
                    }
                })
    }

    /**
     * Paged load with the same endpoint and parameters; unlike getCommentList, the map has no
     * default and must be passed.
     */
    fun loadCommentList(filter: String = "mine", keyword: String = "", map: HashMap<String, String>) {
        mainService.getCommentList(filter, keyword, map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<MutableList<Comment>>() {
                    override fun success(t: MutableList<Comment>?) {
                        // A null or empty page counts as the end of the list, so loadEnd is called
                        // instead of loadComments.
                        if (t.isNullOrEmpty()) {
                            presenter.loadEnd()
                        } else {
                            presenter.loadComments(t)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        // A failed page ends load-more, as in the other lists.
                        presenter.loadEnd()
                        presenter.toastError(errorResponse.errmsg ?: "发生了未知的错误")
                    }
                })
    }

    /**
     * An empty extra selects the plain delete endpoint, and any other value uses the variant that
     * also sends extra; both report through deleteSuccess.
     */
    fun deleteComment(commentId: String, extra: String = "") {
        (if (extra.isEmpty()) mainService.deleteCommentById(commentId)
        else mainService.deleteCommentByIdWithExtra(commentId, extra))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any>() {
                    override fun success(t: Any?) {
                        presenter.deleteSuccess()
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        presenter.toastError(errorResponse.errmsg ?: "发生了未知的错误")
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }
                })
    }

    fun ignoreReport(commentId: Long) {
        // Always sends IgnoreReportCommentRequest(true) for the given comment id, then reports
        // ignoreSuccess.
        mainService.putIgnoreReportComment(commentId, IgnoreReportCommentRequest(true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any>() {
                    override fun success(t: Any?) {
                        presenter.ignoreSuccess()
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        presenter.toastError(errorResponse.errmsg ?: "发生了未知的错误")
                    }
                })
    }

    /**
     * Builds a new list of four option labels on every call, in the order written here.
     */
    fun getOptions(): List<ReportedCommentOption> {
        return arrayListOf(
                ReportedCommentOption("删除"),
                ReportedCommentOption("删除+1"),
                ReportedCommentOption("忽略举报"),
                ReportedCommentOption("取消")
        )
    }
}
