/*
 * Drives publishing a secret: media files are uploaded through the upload service, and each
 * success stores the returned name on the presenter and asks it for the next step, until the final
 * request goes to the main service. Pictures go first and in order, then the voice file if
 * voiceName is set, then the secret itself; a finished video upload hands control back through
 * postPicOrVoice. Any failing request funnels into uploadError, which clears the picture selection
 * and hides loading. voiceName is shared state: start sets it, a failed recording empties it, and
 * it decides both the option list and whether a voice upload follows the pictures. Every
 * subscription is kept in compositeDisposable.
 */
package com.branoto.mm.view.secret.post_secret

import com.branoto.mm.R
import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.DateUtils
import com.branoto.mm.helper.utils.media.RecorderUtil
import com.branoto.mm.remote.api.DownOrUploadService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.secret.PostSecretRequest
import com.branoto.mm.remote.api.response.secret.PostSecretResponse
import com.branoto.mm.remote.api.response.upload.UploadResponse
import com.branoto.mm.viewmodel.BaseViewModel
import com.luck.picture.lib.entity.LocalMedia

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.core.inject

class PostSecretViewModel (private val presenter: PostSecretPresenter): BaseViewModel() {
    private val mainService: MainService by inject()
    private val downOrUploadService: DownOrUploadService by inject()

    /**
     * File name of the current recording; empty means there is no voice. start sets it, a failed
     * recording resets it, and getRecyclerOptionData and postPics read it.
     */
    var voiceName: String = ""

    fun postSecret(request: PostSecretRequest) {
        // The request runs on the io scheduler and its result arrives on the main thread. On
        // success, loading is hidden before the presenter navigates to the room and finishes the
        // screen; a failure goes through uploadError.
        mainService.postSecret(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<PostSecretResponse>() {
                override fun success(t: PostSecretResponse?) {
                    log(t.toString())
                    presenter.dismissLoading()
                    presenter.toRoom()
                    presenter.finishThis()
                }

                override fun error(errorResponse: ErrorResponse) {
                    uploadError(errorResponse)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    /**
     * Builds three fixed options, and only the middle (voice) item depends on voiceName: an empty
     * name gives the post_voice icon and false, while a name such as "123.mp3" gives the
     * play_voice icon and true.
     */
    fun getRecyclerOptionData(): MutableList<PostSecretItem> {
        val list: MutableList<PostSecretItem> = mutableListOf()
        list.add(PostSecretItem("", R.mipmap.post_picture, "添加照片", "", false, 2))
        list.add(
            PostSecretItem(
                "",
                if (voiceName.isEmpty()) R.mipmap.post_voice else R.mipmap.play_voice,
                if (voiceName.isEmpty()) "添加录音" else "点击试听",
                "",
                voiceName.isNotEmpty(),
                2
            )
        )
        list.add(PostSecretItem("", R.mipmap.post_video, "添加视频", "", false, 2))

        return list
    }

    /**
     * Labels for the single-choice dialog in display order, each wrapped in PostVideoBean so the
     * dialog reads it through getContent.
     */
    fun getSingleListData(): MutableList<PostVideoBean> {
        val list: MutableList<PostVideoBean> = mutableListOf()
        list.add(PostVideoBean("开始录制"))
        list.add(PostVideoBean("相册选择"))
        list.add(PostVideoBean("取消"))

        return list
    }

    fun postVideo(video: LocalMedia) {
        // Uses the Android Q path when it is non-null, otherwise the plain path.
        val path = video.androidQToPath ?: video.path
        val imgFile = File(path)
        val imgRequestBody: RequestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), imgFile)
        val picFileBody: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", imgFile.name, imgRequestBody)
        downOrUploadService.upload(picFileBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<UploadResponse>() {
                // Only a non-null body continues: the returned name is stored as the video, then
                // the presenter moves on to the picture or voice step.
                override fun success(t: UploadResponse?) {
                    if (t != null) {
                        presenter.injectVideo(t.name)
                        presenter.postPicOrVoice()
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    uploadError(errorResponse)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    /**
     * Queues one upload for each picture whose path is non-empty. If no picture qualifies, it
     * returns false and sends nothing; otherwise it returns true once the chain is subscribed.
     */
    fun postPics(pics: List<LocalMedia>): Boolean {
        val list: MutableList<Observable<BaseResponse<UploadResponse>>> = mutableListOf()
        val picNames = mutableListOf<UploadResponse>()

        for (media: LocalMedia in pics) {
            if (media.path.isNotEmpty()) {
                val path = media.androidQToPath ?: media.path
                val imgFile = File(path)
                val imgRequestBody: RequestBody =
                    RequestBody.create(MediaType.parse("multipart/form-data"), imgFile)
                val picFileBody: MultipartBody.Part =
                    MultipartBody.Part.createFormData("file", imgFile.name, imgRequestBody)
                val item = downOrUploadService.upload(picFileBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                list.add(item)
            }
        }

        if (list.isEmpty()) {
            return false
        }

        // 按顺序上传，全部完成后继续发布
        val observable = Observable.concat(list)
        observable.subscribe(object : BaseObserver<UploadResponse>() {
            override fun error(errorResponse: ErrorResponse) {
                uploadError(errorResponse)
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            // Names collect in upload order because concat subscribes to each source only after
            // the previous one completes. When the count reaches the number queued (for example 2
            // of 3 pictures, with one empty path skipped), the names are handed over. The flow
            // then continues to the voice upload if voiceName is set, otherwise straight to the
            // secret.
            override fun success(t: UploadResponse?) {
                picNames.add(t!!)
                if (picNames.size == list.size) {
                    presenter.injectPics(picNames)
                    if (voiceName.isEmpty()) {
                        presenter.postSecret()
                    } else {
                        presenter.postVoice()
                    }
                }
            }
        })

        return true
    }

    /**
     * Uploads the recording at voicePath. On success the returned name is stored as the voice and
     * the secret is posted as the last step of the chain.
     */
    fun postVoice(voicePath: String) {
        val fileBody = File(voicePath)
        log(voicePath)
        val imgRequestBody: RequestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), fileBody)
        val picFileBody: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", fileBody.name, imgRequestBody)
        downOrUploadService.upload(picFileBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<UploadResponse>() {
                override fun success(t: UploadResponse?) {
                    if (t != null) {
                        presenter.injectVoice(t.name)
                        presenter.postSecret()
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    uploadError(errorResponse)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    /**
     * Shared failure path for every request: it logs and toasts the server message, clears the
     * chosen pictures and hides loading.
     */
    private fun uploadError(errorResponse: ErrorResponse) {
        val msg = "错误出现：errorResponse=${errorResponse.errmsg}"
        log(msg)
        presenter.toastError(msg)
        presenter.clearPics()
        presenter.dismissLoading()
    }

    /**
     * The file name is assigned before recording begins, and the recorder is initialised with it
     * on the io scheduler. If startRecord returns false or anything throws, voiceName is emptied,
     * so the option list and postPics treat it as no recording.
     */
    fun start(recorderUtil: RecorderUtil) {
        voiceName = "${DateUtils.currentTime()}.mp3"
        val disposable = Observable
            .create<RecorderUtil> {
                it.onNext(recorderUtil)
                it.onComplete()
            }
            .observeOn(Schedulers.io())
            .subscribe({
                it.initRecorder(voiceName)
                if (!it.startRecord()) voiceName = ""
            }, {
                voiceName = ""
                it.printStackTrace()
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Stops the recorder on the main thread, then calls the base clear(). voiceName is left as it
     * is, so a finished recording still shows as playable and is still uploaded.
     */
    fun stop(recorderUtil: RecorderUtil) {
        val disposable = Observable
            .just(recorderUtil)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                it.stopRecord()
                clear()
            }, {
                it.printStackTrace()
            })
        compositeDisposable.add(disposable)
    }
}
