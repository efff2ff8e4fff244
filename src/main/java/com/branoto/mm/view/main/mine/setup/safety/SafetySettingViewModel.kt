/*
 * Fetches the user profile from LoginService and delivers it to a SafetySettingPresenter. A
 * non-null profile goes to injectPhone first, then is serialized for saveUserProfileToSP; errors
 * are ignored.
 */
package com.branoto.mm.view.main.mine.setup.safety

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.Koin
import org.koin.core.scope.Scope

class SafetySettingViewModel(private val presenter: SafetySettingPresenter) : BaseViewModel() {

    private val koin: Koin = getKoin()
    private val scope: Scope = koin.rootScope

    /**
     * This is resolved on first use, from Koin's root scope.
     */
    private val loginService: LoginService by lazy {
        scope.get<LoginService>()
    }

    fun getUserProfile() {
        prepareUserProfile().subscribe(object : BaseObserver<UserProfile>() {
            override fun success(t: UserProfile?) {

                // A null profile is skipped, so neither the label nor the cache changes.
                t?.run {
                    val originalJson = GsonUtil.toJson(this)
                    presenter.injectPhone(this)
                    presenter.saveUserProfileToSP(originalJson)
                }
            }

            override fun error(errorResponse: ErrorResponse) {

            }

            // Holding the disposable in compositeDisposable means disposing that composite cancels
            // an in-flight request.
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }
        })
    }

    private fun prepareUserProfile(): Observable<BaseResponse<UserProfile>> {
        // subscribeOn runs the network call on an io thread wherever it sits in the chain;
        // observeOn moves the callbacks to the main thread, where the presenter updates views.
        return loginService.getUserProfile().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }
}
