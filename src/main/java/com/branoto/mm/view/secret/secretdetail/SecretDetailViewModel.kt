/*
 * Backs the secret detail screen. Each public method either builds an option list for a menu or
 * starts one network call. Network work runs on the IO scheduler, and results are observed on the
 * Android main thread before they reach SecretDetailPresenter. The presenter also supplies the
 * flags, ids and current comment that some methods read. Every subscription adds its Disposable to
 * the inherited compositeDisposable. Comment paging records lastId from the latest non-empty page,
 * and getReportCommentReasons must run before dispatcherEvent, because dispatcherEvent indexes the
 * list it rebuilt.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.network.ExtraBaseObserver
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.OperateSecretService
import com.branoto.mm.remote.api.request.secret.ExtendSecretRequest
import com.branoto.mm.remote.api.request.secret.PraiseCommentRequest
import com.branoto.mm.remote.api.request.secret.ProtectSecretRequest
import com.branoto.mm.remote.api.request.secret.ReportCommentRequest
import com.branoto.mm.remote.api.request.secret.ReportSecretRequest
import com.branoto.mm.remote.api.response.comment.CommentExtra
import com.branoto.mm.remote.api.response.comment.CommentsResponse
import com.branoto.mm.remote.api.response.secret.PraiseOrReportSecretResponse
import com.branoto.mm.remote.api.response.secret.ReportCommentResponse
import com.branoto.mm.remote.api.response.secret.SecretDetailResponse
import com.branoto.mm.view.main.home.OperateSecretsOption
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class SecretDetailViewModel(private val presenter: SecretDetailPresenter) : BaseViewModel() {
    /**
     * Both services are resolved lazily through Koin's inject delegate, so they are looked up on
     * first use rather than at construction.
     */
    private val mainService by inject<MainService>()
    private val operateSecretService by inject<OperateSecretService>()

    /**
     * Backing list for the comment action menu. getReportCommentReasons clears and refills it, and
     * dispatcherEvent maps a tapped position back to an entry, so both must see the same build.
     */
    private val reportCommentData = arrayListOf<ReportCommentItem>()

    var COMMENT_FILTER_ALL = "all"

    //操作评论 -----------------------------------------------------------------------------------------------------------

    val OPERATE_COMMENT_REPORT = "向管理举报"
    val OPERATE_COMMENT_BLOKER = "拉黑"
    val OPERATE_COMMENT_DEL = "删除"
    val OPERATE_COMMENT_DEL_AND_ONE = "删除+1"
    val OPERATE_COMMENT_CANCEL = "我按错了"

    /**
     * Id of the last comment in the most recent non-empty page. It starts at -1, and
     * getCommentsBySecretForMap resets it to -1 when a later page comes back empty.
     */
    var lastId = -1

    //秘密 -----------------------------------------------------------------------------------------------------------
    fun getSecretDetailById(id: String, withReport: String = "N", isFull: Boolean = true) {
        // isFull picks which presenter method receives the result. A null body is silently
        // ignored, and errors are swallowed.
        mainService.getSecretById(id, withReport)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<SecretDetailResponse>() {
                override fun success(t: SecretDetailResponse?) {
                    t?.let {
                        if (isFull) {
                            presenter.injectSecretDetail(it)
                        } else {
                            presenter.injectSimple(it.user.name, it.content, it.id)
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }

            })
    }


    //刷新偷看过的人
    fun refreshPayedUser(id: String, withReport: String = "N") {
        // Refetches the same secret endpoint as getSecretDetailById but passes the result only to
        // presenter.refreshPayedUser, leaving the rest of the screen untouched.
        mainService.getSecretById(id, withReport)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<SecretDetailResponse>() {
                override fun success(t: SecretDetailResponse?) {
                    t?.let {
                        presenter.refreshPayedUser(it)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }

            })
    }

    /**
     * Anonymous secrets get three options and others get four, so the position of every entry
     * after the first shifts with isAnonymous.
     */
    fun getOperateSecretsOptions(isAnonymous: Boolean): ArrayList<OperateSecretsOption> {
        val option = arrayListOf<OperateSecretsOption>()
        option.add(OperateSecretsOption("举报"))
        //匿名状态屏蔽拉黑
        if (!isAnonymous) {
            option.add(OperateSecretsOption("拉黑"))
        }
        option.add(OperateSecretsOption("推广"))
        option.add(OperateSecretsOption("取消"))
        return option
    }

    /**
     * The presenter is notified only on success, and failures produce no feedback.
     */
    fun putReportSecret(id: String, request: ReportSecretRequest) {
        operateSecretService.putReportSecret(id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<PraiseOrReportSecretResponse>() {
                override fun success(t: PraiseOrReportSecretResponse?) {
                    presenter.hasReportSecret()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }

            })
    }

    //评论 -----------------------------------------------------------------------------------------------------------
    fun putPraiseComment(id: Long, request: PraiseCommentRequest, position: Int) {
        // On success the presenter receives the row position and request.praise, so it can update
        // that row locally without reloading the list.
        operateSecretService.putPraiseComment(id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                override fun success(t: Any?) {
                    presenter.praiseComment(position, request.praise)
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    /**
     * Sends the comment report through mainService, while the secret-level operations go through
     * operateSecretService.
     */
    fun putReportComment(id: String, request: ReportCommentRequest) {
        mainService.putReportComment(id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<ReportCommentResponse>() {
                override fun success(t: ReportCommentResponse?) {
                    presenter.hasReportComment()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }

            })
    }

    /**
     * Same flow as putReportSecret, but it ends in presenter.hasExtendSecret.
     */
    fun putExtendSecret(id: String, request: ExtendSecretRequest) {
        operateSecretService.putExtendSecret(id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<PraiseOrReportSecretResponse>() {
                override fun success(t: PraiseOrReportSecretResponse?) {
                    presenter.hasExtendSecret()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }

            })
    }

    /**
     * Same flow as putReportSecret, but it ends in presenter.hasProtectSecret.
     */
    fun putProtectSecret(id: String, request: ProtectSecretRequest) {
        operateSecretService.putProtectSecret(id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<PraiseOrReportSecretResponse>() {
                override fun success(t: PraiseOrReportSecretResponse?) {
                    presenter.hasProtectSecret()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }

            })
    }

    fun getCommentsBySecretForMap(
        secretId: String,
        point: Any? = null,
        filter: Any? = null,
        limit: Any? = null,
        last: Any? = null
    ) {
        // Only non-null arguments become query entries. For example, point=null, filter="payed"
        // and limit=20 send {filter=payed, limit=20}, and a null point later marks the call as a
        // refresh.
        val map = hashMapOf<String, Any>()
        point?.let { map.put("point", point) }
        filter?.let { map.put("filter", filter) }
        limit?.let { map.put("limit", limit) }
        last?.let { map.put("last", last) }
        mainService.getCommentBySecretIdForMap(secretId, map)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ExtraBaseObserver<List<CommentsResponse>, CommentExtra?>() {
                override fun success(t: List<CommentsResponse>?, e: CommentExtra?) {
                    // A non-empty page with no point replaces the list, and one with a point is
                    // appended. Either way, the last item's id becomes lastId.
                    if (t != null && t.isNotEmpty()) {
                        if (point == null) {
                            //没有起点,说明刷新
                            presenter.injectComments(t, e)
                        } else {
                            presenter.addComments(t)
                        }
                        lastId = t[t.size - 1].id
                    } else {
                        // On an empty result, a refresh with no filter shows the first-comment
                        // prompt. A filtered refresh injects an empty list so the extra still
                        // reaches the presenter. An empty later page ends paging.
                        if (point == null) {
                            if (filter == null) {
                                presenter.showFirstComment()
                            } else {
                                presenter.injectComments(arrayListOf(), e)
                            }
                        } else {
                            lastId = -1
                            presenter.loadEnd()
                        }
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    /**
     * Like getCommentsBySecretForMap, but here an empty string instead of null means no point or
     * filter, and lastId is left unchanged when a later page is empty.
     */
    fun getCommentsBySecret(
        secretId: String, point: String = "", filter: String = "", toBottom: Boolean = false
    ) {
        mainService.getCommentBySecretId(secretId, point, filter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ExtraBaseObserver<List<CommentsResponse>, CommentExtra?>() {
                override fun success(t: List<CommentsResponse>?, e: CommentExtra?) {
                    if (t != null && t.isNotEmpty()) {
                        if (point.isEmpty()) {
                            //没有起点,说明刷新

                            if (filter == "payed") {
                                // The payed-filter prompt change is applied before the comments
                                // are injected, and only on a refresh that returned rows.
                                presenter.changeCommentPromptForPayed()
                            }
                            presenter.injectComments(t, e)

                        } else {

                            presenter.addComments(t)
                        }
                        lastId = t[t.size - 1].id
                        // The list scrolls to the bottom only after a non-empty page has been
                        // injected or appended.
                        if (toBottom) {
                            presenter.toCommentBottom()
                        }
                    } else {
                        // With point="" and filter="", an empty result shows the first-comment
                        // prompt. With point="" and filter="payed", it injects an empty list. With
                        // a non-empty point, it calls loadEnd.
                        if (point.isEmpty()) {
                            if (filter.isEmpty()) {
                                presenter.showFirstComment()
                            } else {
                                presenter.injectComments(arrayListOf(), e)
                            }
                        } else {
                            presenter.loadEnd()
                        }
                    }

                    // The extra is only logged here. It reaches the presenter solely through
                    // injectComments.
                    e?.let {
                        log("getCommentBySecretId--------e.last=${e.last}   e.partial=${e.partial}")
                    }

                }

                override fun error(errorResponse: ErrorResponse) {
                    // A failed later page ends load-more, as in the other lists.
                    if (point.isNotEmpty()) presenter.loadEnd()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    fun delSecret(secretId: String) {
        mainService.delSecretById(secretId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                // The success steps run in order: toast, remove the secret's row by id, then
                // finish the screen.
                override fun success(t: Any?) {
                    presenter.toastSuccess("删除成功")
                    presenter.recyclerViewRemove(secretId)
                    presenter.finishThis()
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
     * Entries are appended in a fixed order, and the cancel entry is always last. Example:
     * isDeletable=true, isMine=false, isFamous=false and canAdmin()=false give [report, delete,
     * cancel].
     */
    fun getReportCommentReasons(): List<ReportCommentItem> {
        reportCommentData.clear()
        // The report entry appears when the comment is directed to this user or is deletable, but
        // never for the user's own comment.
        if ((presenter.isTome || presenter.isDeletable) && !presenter.isMine) {
            reportCommentData.add(ReportCommentItem(OPERATE_COMMENT_REPORT))
        }

        if (presenter.isFamous && !presenter.isMine) {
            reportCommentData.add(ReportCommentItem(OPERATE_COMMENT_BLOKER))
        }

        if (presenter.isDeletable) {
            reportCommentData.add(ReportCommentItem(OPERATE_COMMENT_DEL))
        }
        if (presenter.canAdmin()) {
            reportCommentData.add(ReportCommentItem(OPERATE_COMMENT_DEL_AND_ONE))
        }

        reportCommentData.add(ReportCommentItem(OPERATE_COMMENT_CANCEL))

        // The returned list is the same instance as reportCommentData, so a later call rebuilds
        // what an earlier caller still holds.
        return reportCommentData
    }

    fun dispatcherEvent(position: Int) {
        // position must index the list from the latest getReportCommentReasons call, or the lookup
        // throws IndexOutOfBoundsException. Example: with [report, delete, cancel], position 1
        // deletes presenter.commentId.
        val selectedReply = reportCommentData[position].reason
        // The when compares the stored reason strings with the OPERATE_COMMENT constants by
        // equality, so a reason matching none of them does nothing.
        when (selectedReply) {
            OPERATE_COMMENT_REPORT ->//举报评论
                putReportComment(presenter.commentId, ReportCommentRequest(true))
            OPERATE_COMMENT_BLOKER ->//拉黑用户
                presenter.operateComment?.let { presenter.toBlock(it.user.id.toString(), it.user.name) }
            OPERATE_COMMENT_DEL ->//删除评论
                deleteComment(presenter.commentId)
            OPERATE_COMMENT_DEL_AND_ONE ->//删除并+1
                deleteComment(presenter.commentId, "d1")
            OPERATE_COMMENT_CANCEL -> {//取消
            }
        }
    }

    fun deleteComment(commentId: String, extra: String = "") {
        // An empty extra selects the plain delete endpoint. Any other value, such as "d1" from the
        // delete-and-+1 entry, goes to deleteCommentByIdWithExtra.
        val observable = if (extra.isEmpty()) {
            mainService.deleteCommentById(commentId)
        } else {
            mainService.deleteCommentByIdWithExtra(commentId, extra)
        }
        observable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                override fun success(t: Any?) {
                    presenter.deleteCommentSuccess()
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg ?: "发生了未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }
}
