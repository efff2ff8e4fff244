/*
 * Sends the comment-input network calls and reports each outcome to the InputCommentPresenter
 * passed in at construction. Every call subscribes on the IO scheduler and delivers results on the
 * Android main thread, so presenter methods run on the UI thread. Picture and voice files are
 * uploaded as a multipart "file" part through DownOrUploadService, and the returned name is
 * injected into the presenter; a picture upload then goes on to call checkVoice. Posting a comment
 * and fetching emoji go through MainService. The upload and emoji subscriptions are added to
 * compositeDisposable from BaseViewModel.
 */
package com.branoto.mm.view.secret.secretdetail.inputcomment

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.DownOrUploadService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.comment.PostCommentRequest
import com.branoto.mm.remote.api.response.comment.Jx3Emoji
import com.branoto.mm.remote.api.response.upload.UploadResponse
import com.branoto.mm.viewmodel.BaseViewModel
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.core.inject
import java.io.File

class InputCommentViewModel(private val presenter: InputCommentPresenter) : BaseViewModel() {

    /**
     * Resolved lazily from Koin on first use.
     */
    private val mainService: MainService by inject()

    private val downOrUploadService: DownOrUploadService by inject()

    /**
     * 发表评论到悄悄话
     */
    fun postCommentToSecret(secretId: String, request: PostCommentRequest) {
        mainService.postCommentToSecret(secretId, request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any>() {
                    // On success the presenter is reset in order: loading is closed, the text and
                    // attachments are cleared and the input is hidden, then the comment list and
                    // user profile are reloaded before the success toast.
                    override fun success(t: Any?) {
                        presenter.closeLoading()
                        presenter.clearCommentEt()
                        presenter.clearPicAndVoice()
                        presenter.hideInputView()
                        presenter.refreshCommentList()
                        presenter.refreshUserProfile()
                        presenter.toastSuccess("评论成功")
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        // Only these five codes show a toast, and the server's errmsg is preferred
                        // over the fixed fallback. For example, a 403 with a null errmsg shows
                        // that code's fallback text. Any other code shows nothing, but loading is
                        // still dismissed.
                        when (errorResponse.errcode) {
                            400 -> {
                                presenter.toastError(errorResponse.errmsg ?: "提交数据有误")
                            }
                            403 -> {
                                presenter.toastError(errorResponse.errmsg ?: "封禁中不能发言")
                            }
                            404 -> {
                                presenter.toastError(errorResponse.errmsg ?: "帖子不存在或已删除")
                            }
                            406 -> {
                                presenter.toastError(errorResponse.errmsg ?: "今日悄悄话额度已用尽")
                            }
                            447 -> {
                                presenter.toastError(errorResponse.errmsg ?: "未实名认证")
                            }
                        }
                        presenter.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })

    }

    /**
     * 上传图片文件到服务器
     */
    fun uploadPic(pic: LocalMedia) {
        // androidQToPath is used when it is set; otherwise the media's path is used.
        val finalPath = pic.androidQToPath ?: pic.path
        val file = File(finalPath)
        // The file is sent as a form part named file, carrying its own file name.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
        downOrUploadService.upload(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<UploadResponse>() {
                    override fun success(t: UploadResponse?) {
                        // A null response body skips both calls, and checkVoice runs only after
                        // the picture name has been injected.
                        t?.apply {
                            presenter.injectPicName(name)
                            presenter.checkVoice()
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

    /**
     * 上传语音文件到服务器
     */
    fun uploadVoice(voicePath: String) {
        val file = File(voicePath)
        log(voicePath)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
        downOrUploadService.upload(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<UploadResponse>() {
                    override fun success(t: UploadResponse?) {
                        t?.apply {
                            presenter.injectVoice(name)
                        }
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        // Unlike a picture upload, a voice error also dismisses loading, and the
                        // toast shows errmsg without a fallback, so a null errmsg appears as the
                        // text null.
                        uploadError(errorResponse)
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                })
    }

    /**
     * Logs and toasts the same prefixed message, then dismisses the loading indicator.
     */
    private fun uploadError(errorResponse: ErrorResponse) {
        log("错误出现：errorResponse=${errorResponse.errmsg}")
        presenter.toastError("错误出现：errorResponse=${errorResponse.errmsg}")
        presenter.dismissLoading()
    }

    /**
     * 获取剑3emoji
     */
    fun getJx3Emoji() {
        mainService.getJx3Emoji()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<List<Jx3Emoji>>() {
                    // A null list is ignored, while an empty list is still passed to
                    // injectJx3Emoji.
                    override fun success(t: List<Jx3Emoji>?) {
                        t?.apply {
                            presenter.injectJx3Emoji(this)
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
