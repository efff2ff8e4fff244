/*
 * Backs the profile-completion step of registration. It fetches profile options, validates a
 * nickname and checks it with the server, submits the finished profile, and loads province data
 * from a bundled JSON asset. Each network call runs on the IO scheduler, delivers on the main
 * thread and reports back only through the presenter, by toasts, injected data or navigation.
 * Every subscription is added to compositeDisposable from BaseViewModel. A successful profile
 * submit is the only path that calls toChooseRoom.
 */
package com.branoto.mm.view.enter.register.complete_info

import android.content.res.AssetManager
import com.google.gson.reflect.TypeToken
import com.branoto.mm.helper.local.json_entity.City
import com.branoto.mm.helper.local.json_entity.Province
import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.RegisterService
import com.branoto.mm.remote.api.request.user.PostCheckName
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.CheckName
import com.branoto.mm.remote.api.response.register.CompleteItem
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStreamReader
import org.koin.core.KoinComponent

/**
 * Holds the presenter given at creation and calls it from the main-thread callbacks below.
 */
class CompleteInfoViewModel(val presenter: CompleteInfoPresenter): BaseViewModel(), KoinComponent {

    // Koin and scope are captured at construction; the service itself is resolved on first use
    private val injectKoin = getKoin()
    private val injectScope = injectKoin.rootScope
    private val service : RegisterService by lazy {injectScope.get<RegisterService>()}


    /**
     * Builds a new list of five CompleteItem entries with fixed labels on each call, always in the
     * same order.
     */
    fun getCompleteItemData(): List<CompleteItem>{
        val data = arrayListOf<CompleteItem>()
        data.add(CompleteItem("性别"))
        data.add(CompleteItem("年龄"))
        data.add(CompleteItem("星座"))
        data.add(CompleteItem("城市"))
        data.add(CompleteItem("标签"))
        return data
    }

    fun getUserProfileOptions(){
        service.getProfileOptions()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<UserOptions>(){
                override fun success(t: UserOptions?) {
                    // A successful response with a null body gets the same toast as a network
                    // error, so injectData is never handed null.
                    if(t != null){
                        presenter.injectData(t)
                    }else{
                        presenter.toastError("未获得数据")
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError("未获得数据")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    fun putUserProfile(userResponse: UpdateUserProfile){
        service.putUserProfile(userResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe( object : BaseObserver<UpdateUserResponse>(){
                // The response body is not read: any success, even with a null body, shows a toast
                // and then moves on to room selection.
                override fun success(t: UpdateUserResponse?) {
                    presenter.toastSuccess("提交成功")
                    presenter.toChooseRoom()
                }
                override fun error(errorResponse: ErrorResponse) {
                    // Falls back to a generic message when the server sends no errmsg.
                    presenter.toastError(errorResponse.errmsg?: "未知的错误")
                }
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun getLocalCities(assetManager: AssetManager){
        compositeDisposable.add(
            Observable.create<List<Province>>{ emitter ->
                val data = StringBuilder()
                val type = object: TypeToken<List<Province>>(){}.type
                // Reads cities.json from the app assets. Lines are joined without separators,
                // which keeps the JSON valid because raw newlines in JSON can only be whitespace
                // between tokens.
                val reader = BufferedReader(InputStreamReader(assetManager.open("cities.json")))
                // use closes the reader, and through it the asset stream, even if reading throws.
                reader.use {
                    while (true){
                        val read = reader.readLine() ?: break
                        data.append(read)
                    }
                }
                // The TypeToken carries the generic List<Province> type, which would otherwise be
                // lost to erasure.
                val result: List<Province> = GsonUtil.fromJson(data.toString(), type)
                emitter.onNext(result)
                emitter.onComplete()
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe{
                    // Provinces are injected before the dialog is shown, so the presenter already
                    // holds the data when showDoubleDialog runs.
                    presenter.injectProvinces(it)
                    presenter.showDoubleDialog()
                }
        )

    }

    /**
     * Wraps each string in a City and keeps the input order. An empty list gives an empty result.
     */
    fun getCitiesFromListString(strings: List<String>): List<City>{
        val result = arrayListOf<City>()
        strings.forEach{ result.add(City(it)) }
        return result
    }

    fun postCheckName(name: String){
        // Length counts UTF-16 chars. For example, "ab" is sent, while a one-char or nine-char
        // name is rejected locally and no request is made.
        if(name.isNotEmpty() && name.length >=2 && name.length <= 8){
            service.postCheckName(PostCheckName(name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CheckName>(){
                    override fun success(t: CheckName?) {
                        presenter.toastSuccess("恭喜，昵称可用")
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        // 401 and 406 get their own messages. For 406 the server's errmsg is used
                        // when present; otherwise the message names the rejected nickname.
                        when(errorResponse.errcode){
                            401 -> presenter.toastError("登录状态失效，请重新登录")
                            406 -> presenter.toastError(errorResponse.errmsg?: "海鳗昵称 $name 已经被占用了")
                            else -> presenter.toastError(errorResponse.errmsg?: "未知的错误：${errorResponse.errcode}")
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }
                })
        }else{
            presenter.toastError("请输入2~8个汉字字母的昵称")
        }
    }

}
