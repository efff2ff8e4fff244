/*
 * Loads medals, sets a chosen medal and reloads the user profile through injected services,
 * handing each result to the presenter. Each call does its network work on an io scheduler and
 * delivers the result on the Android main thread. Each subscription's Disposable goes into
 * compositeDisposable from BaseViewModel. When putMedal succeeds it calls getUserProfile, so the
 * presenter then receives the profile as the server holds it after the change. Failures from
 * getMedals and putMedal go to presenter.toastError; failures from getUserProfile lead to no
 * presenter call.
 */
package com.branoto.mm.view.main.mine.achieve

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.MedalRequest
import com.branoto.mm.remote.api.response.user.Medal
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class AchieveViewModel(
    private val presenter: AchievePresenter
) : BaseViewModel() {

    /**
     * Resolved lazily through Koin on first use, so a MainService definition must be registered
     * before getMedals or putMedal runs.
     */
    private val mainService by inject<MainService>()
    private val loginService by inject<LoginService>()

    fun getMedals() = mainService.getMedals()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(object : BaseObserver<List<Medal>>() {
            override fun error(errorResponse: ErrorResponse) {
                // A response with no errmsg falls back to a fixed message, so the toast is never
                // empty.
                presenter.toastError(errorResponse.errmsg ?: "未知的错误")
            }

            override fun success(t: List<Medal>?) {
                // A null body makes no presenter call, so the medals already shown stay as they
                // were.
                if (t != null) presenter.injectMedals(t)
            }

            override fun onSubscribe(d: Disposable) {
                // Adding each subscription here lets it be disposed along with all the others this
                // view model holds.
                compositeDisposable.add(d)
            }
        })

    fun putMedal(medalId: String) = mainService.putMedal(MedalRequest(medalId))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(object : BaseObserver<Any>() {
            override fun error(errorResponse: ErrorResponse) {
                presenter.toastError(errorResponse.errmsg ?: "未知的错误")
            }

            override fun success(t: Any?) {
                getUserProfile()
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }
        })

    fun getUserProfile() = loginService.getUserProfile()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(object : BaseObserver<UserProfile>() {
            override fun error(errorResponse: ErrorResponse) {

            }

            override fun success(t: UserProfile?) {
                if (t != null) presenter.injectUserProfile(t)
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }
        })


}
