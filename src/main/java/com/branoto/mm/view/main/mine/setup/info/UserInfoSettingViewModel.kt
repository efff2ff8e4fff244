/*
 * Runs the profile-editing requests (nickname check, profile save, avatar upload and fetching the
 * rename sale codes) and loads the province list from a bundled JSON asset. Each job runs on the
 * RxJava io scheduler, and its result reaches the presenter on the main thread. Every subscription
 * is added to the inherited compositeDisposable. The upload chain continues on its own: a
 * successful upload hands the returned name to the presenter and then calls presenter.saveUpdate.
 */
package com.branoto.mm.view.main.mine.setup.info

import android.content.res.AssetManager
import com.google.gson.reflect.TypeToken
import com.branoto.mm.helper.local.json_entity.City
import com.branoto.mm.helper.local.json_entity.Province
import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.DownOrUploadService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.RegisterService
import com.branoto.mm.remote.api.request.user.PostCheckName
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.CheckName
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.remote.api.response.upload.UploadResponse
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.viewmodel.BaseViewModel
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.core.inject

class UserInfoSettingViewModel(
    private val presenter: UserInfoSettingPresenter
) : BaseViewModel() {

    /**
     * The three services are resolved lazily through Koin, so each is looked up on its first
     * request rather than when the ViewModel is built.
     */
    private val registerService by inject<RegisterService>()
    private val mainService by inject<MainService>()
    private val downOrUploadService by inject<DownOrUploadService>()

    /**
     *    检验用户昵称是否可用
     **/
    fun postCheckName(name: String) {
        // Length counts UTF-16 chars, so "a" (1) and a 9-char name are rejected locally with no
        // network call, while 2 to 8 chars go to the server.
        if (name.isEmpty() || name.length < 2 || name.length > 8) {
            presenter.toastError("请输入2~8个汉字字母的昵称")
            return
        }
        registerService.postCheckName(PostCheckName(name))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CheckName>() {
                override fun success(t: CheckName?) {
                    presenter.toastSuccess("恭喜，昵称可用")
                }

                override fun error(errorResponse: ErrorResponse) {
                    // 406 and any other code prefer the server's errmsg and fall back to a local
                    // text. 401 always shows the fixed re-login message.
                    when (errorResponse.errcode) {
                        406 -> presenter.toastError(errorResponse.errmsg ?: "海鳗昵称 $name 已经被占用了")
                        401 -> presenter.toastError("登录状态失效，请重新登录")
                        else -> presenter.toastError(errorResponse.errmsg ?: "未知的错误：${errorResponse.errcode}")
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Registering the disposable lets the base class cancel the request, so a late
                    // response is never delivered after the ViewModel is cleared.
                    compositeDisposable.add(d)
                }

            })
    }

    /**
     *    修改用户个人数据
     *    @param request 个人数据
     **/
    fun putUserProfile(request: UpdateUserProfile) {
        mainService.putUserProfile(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                override fun success(o: Any?) {
                    // The order is toast, then ask the presenter to refresh the profile, then
                    // close the screen.
                    presenter.toastSuccess("保存成功")
                    presenter.refreshUserProfile()
                    presenter.finishThis()
                }

                override fun error(errorResponse: ErrorResponse) {
                    // For 445 the error payload is re-serialised with toString and parsed as
                    // UpdateUserResponse, and that object goes to the presenter instead of a
                    // toast.
                    if (errorResponse.errcode == 445) {
                        val updateUserResponse = GsonUtil.fromJson(
                            errorResponse.data.toString(),
                            UpdateUserResponse::class.java
                        )
                        presenter.integralNotEnough(updateUserResponse)
                    } else {
                        presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    /**
     *    获取地区数据
     **/
    fun getLocalCities(assetManager: AssetManager) {
        // The returned disposable is added directly because this chain subscribes with a plain
        // lambda rather than a BaseObserver.
        compositeDisposable.add(

            Observable.create<List<Province>> { emitter ->
                val gsonBuilder = StringBuilder()
                val token = object : TypeToken<List<Province>>() {}.type
                var line: String?  // 保存每一行的文本信息
                val br = BufferedReader(
                    InputStreamReader(assetManager.open("cities.json"))
                )
                // use closes the reader even when readLine throws.
                br.use { do {
                    // readLine drops line terminators, so the lines are joined with no newline
                    // between them. JSON treats newlines only as whitespace, so the parsed result
                    // is the same.
                    line = br.readLine() // 读取每一行
                    if (line != null) {
                        gsonBuilder.append(line) // 将每一行添加到 builder 中
                    }
                } while (line != null) }

                // A single list is emitted and the stream completes, so the subscriber below runs
                // at most once per call.
                emitter.onNext(GsonUtil.fromJson(gsonBuilder.toString(), token))
                emitter.onComplete()
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // The parsed list is non-null checked before it reaches the presenter, and the
                    // dialog is shown only after the provinces are injected.
                    presenter.injectProvinces(it ?: throw NullPointerException())
                    presenter.showDoubleDialog()
                }

        )
    }

    /**
     *    获取城市为String的的List
     *    @param strings list
     *
     *    @return List<City> 城市数据
     **/
    fun getCitiesFromListString(strings: List<String>): List<City> {
        // Each string becomes one City in the same order, and an empty input gives an empty list.
        val list = ArrayList<City>()
        strings.forEach {
            list.add(City(it))
        }
        return list
    }

    /**
     *    上传图片
     *    @param pic 将要上传的图片信息
     **/
    fun uploadPic(pic: LocalMedia) {
        pic.let {
            // androidQToPath is used when it is set, otherwise the media's plain path.
            val file = File(it.androidQToPath ?: it.path)
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // The part is sent under the form field "file", with the file's own name as its
            // filename.
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

            downOrUploadService.upload(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<UploadResponse>() {
                    override fun success(t: UploadResponse?) {
                        // A success with a null body neither sets the avatar nor saves.
                        if (t != null) {
                            presenter.injectAvatarUrl(t.name)
                            presenter.saveUpdate()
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

    /**
     *    获取改名卡兑换码
     **/
    fun getExperSaleCode() {
        // The query carries prefix=rename, which limits the returned codes to that prefix.
        mainService.getSaleCode(hashMapOf("prefix" to "rename"))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<SaleCode>>() {
                override fun success(t: List<SaleCode>?) {
                    // A null list is ignored; an empty list is still passed on to the presenter.
                    if (t != null) {
                        presenter.toExchangeSaleCode(t)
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
