/*
 * Loads startup data through Koin-injected services and hands each result to the presenter for
 * storage. getApiUrl fetches the production base URL, stores it, then asks the presenter to
 * prepare data. beforePrepare fetches start info, stores it as JSON, calls its hook, and continues
 * into prepare only when a token is stored. prepare runs three requests together and merges them
 * into one response. Subclasses react through four empty open hooks, and every subscription is
 * added to compositeDisposable.
 */
package com.branoto.mm.view.base.viewmodel

import android.content.SharedPreferences

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.helper.network.CoreService
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.network.response.ApiUrlResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.InputTip
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.remote.api.response.user.Start
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.presenter.BasePrepareInfoPresenter
import com.branoto.mm.view.enter.flash.PrepareResponse
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.qualifier.StringQualifier

open class BaseApiUrlViewModel(
    val basePrepareInfoPresenter: BasePrepareInfoPresenter
) : BaseViewModel(), KoinComponent {

    private val coreService: CoreService by inject()
    protected val loginService: LoginService by inject()
    protected val mainService: MainService by inject()

    /**
     * App preferences under the "appSp" qualifier; beforePrepare reads the "TOKEN" key from them.
     */
    val sharedPreferences: SharedPreferences by inject(qualifier = StringQualifier("appSp"))

    fun getApiUrl() {
        coreService.getApiUrl("prod")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<ApiUrlResponse>() {
                override fun success(t: ApiUrlResponse?) {
                    t?.let {
                        // A trailing slash is appended, so a returned apiUrl of "x" is stored as
                        // "x/".
                        basePrepareInfoPresenter.saveApiUrlToSP(it.apiUrl + "/")
                        basePrepareInfoPresenter.prepareData()
                    }
                }

                // On failure nothing is saved and prepareData is not called.
                override fun error(errorResponse: ErrorResponse) {

                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun beforePrepare() {
        prepareStart().subscribe(object : BaseObserver<Start>() {
            override fun success(t: Start?) {
                t?.let {
                    // Start is stored and the hook is called before the token check, so both
                    // happen even when prepare is skipped.
                    basePrepareInfoPresenter.saveStart(GsonUtil.toJson(t))
                    beforePrepareSuccess(it)
                    // A missing TOKEN key reads as "", so prepare runs only for a stored non-empty
                    // token.
                    if (sharedPreferences.getString("TOKEN", "") != "") {
                        prepare()
                    }
                }
            }

            override fun error(errorResponse: ErrorResponse) {
                beforePrepareError(errorResponse)
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }
        })
    }

    fun prepare() {
        // zip emits once each of the three sources has emitted, pairing their first results.
        Observable.zip(
            prepareUserProfile(),
            prepareUserOptions(),
            prepareInputTips(),
            Function3<BaseResponse<UserProfile>,
                    BaseResponse<UserOptions>,
                    BaseResponse<InputTip>,
                    BaseResponse<PrepareResponse>>
            { t1, t2, t3 ->
                BaseResponse<PrepareResponse>().apply {
                    // The first failing response wins, checked in the order profile, options,
                    // tips; if profile succeeds, options fails with 5 and tips fails with 7,
                    // errcode is 5, and 0 means all succeeded.
                    errcode = if (t1.isError) t1.errcode else {
                        if (t2.isError) t2.errcode else if (t3.isError) t3.errcode else 0
                    }
                    errmsg = if (t1.isError) t1.errmsg else {
                        if (t2.isError) t2.errmsg else if (t3.isError) t3.errmsg else "success"
                    }
                    // All three raw responses are wrapped even when one of them failed.
                    data = PrepareResponse(t1, t2, t3)
                }
            }).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<PrepareResponse>() {
                override fun success(t: PrepareResponse?) {
                    t?.let {
                        // Data is saved before prepareSuccess, so a subclass hook can read the
                        // stored values.
                        saveData(it)
                        prepareSuccess(it)
                    }

                }

                override fun error(errorResponse: ErrorResponse) {
                    prepareError(errorResponse)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            }.apply { showToLogin = false; showToRegister = false })
    }

    /**
     * The four hooks do nothing by default; subclasses override only the ones they need.
     */
    protected open fun beforePrepareSuccess(t: Start) {

    }

    protected open fun beforePrepareError(errorResponse: ErrorResponse) {

    }

    protected open fun prepareSuccess(t: PrepareResponse) {

    }

    protected open fun prepareError(errorResponse: ErrorResponse) {

    }

    /**
     * Every part must carry non-null data; a null one throws before any of the three saves,
     * because all serialization runs first.
     */
    private fun saveData(t: PrepareResponse) {
        val userOptions = GsonUtil.toJson(t.userOptions.data!!)
        val profile = GsonUtil.toJson(t.userProfile.data!!)
        val inputTip = GsonUtil.toJson(t.inputTip.data!!)
        basePrepareInfoPresenter.saveUserProfileToSP(profile)
        basePrepareInfoPresenter.saveUserOptionToSP(userOptions)
        basePrepareInfoPresenter.saveInputTip(inputTip)
    }

    /**
     * Each request subscribes on the IO scheduler and delivers on the main thread.
     */
    protected fun prepareStart(): Observable<BaseResponse<Start>> =
        loginService.getStartInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Used only as a source for the zip in prepare.
     */
    protected fun prepareUserProfile(): Observable<BaseResponse<UserProfile>> =
        loginService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    protected fun prepareUserOptions(): Observable<BaseResponse<UserOptions>> =
        mainService.getUserOptions()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())


    /**
     * Like the other helpers, this returns a cold Observable, so nothing is sent until it is
     * subscribed.
     */
    protected fun prepareInputTips(): Observable<BaseResponse<InputTip>> =
        mainService.getInputTips()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

}
