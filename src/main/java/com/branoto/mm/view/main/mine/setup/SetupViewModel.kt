/*
 * Sends profile updates, fetches the user's profile and IM user info through Koin-injected
 * services, and signs out of the IM SDK, passing each outcome to SetupPresenter. Every network
 * call subscribes on the IO scheduler and delivers on the Android main thread, so presenter
 * callbacks run on the UI thread. Each subscription is added to the compositeDisposable inherited
 * from BaseViewModel. Logout does not use Rx; it relies on the IM SDK's own callback.
 */
package com.branoto.mm.view.main.mine.setup

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.RegisterService
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.remote.api.response.user.ImUserResponse
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.viewmodel.BaseViewModel
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class SetupViewModel(private val presenter: SetupPresenter) : BaseViewModel() {
    /**
     * These services are resolved lazily by Koin on first access, not when the view model is
     * constructed.
     */
    private val service: RegisterService by inject()
    private val mainService: MainService by inject()
    private val loginService: LoginService by inject()

    /**
     * The about text reaches the presenter only after the profile update succeeds, so its handling
     * always follows a successful update; on failure it is dropped.
     */
    fun putUserProfile(userProfile: UpdateUserProfile, about: String = "") {
        service.putUserProfile(userProfile)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<UpdateUserResponse>() {
                override fun success(t: UpdateUserResponse?) {
                    // A null response is logged as an empty string.
                    log(t ?: "")
                    presenter.dealWithAbout(about)
                }

                override fun error(errorResponse: ErrorResponse) {
                    // A fixed fallback message is shown when the server error carries no errmsg.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    // Tracking the subscription here keeps it with the view model's other
                    // subscriptions.
                    compositeDisposable.add(d)
                }
            })
    }

    fun getUserProfile() {
        // The observer is typed on UserProfile while the source emits BaseResponse<UserProfile>,
        // so BaseObserver unwraps the payload.
        prepareUserProfile().subscribe(object : BaseObserver<UserProfile>() {
            override fun success(t: UserProfile?) {
                // A null profile saves nothing; otherwise the profile is serialized to JSON before
                // being handed to the presenter.
                t?.let {
                    val json = GsonUtil.toJson(it)
                    presenter.saveUserProfileToSP(json)
                }
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            // Failures are ignored, so any previously saved profile stays as it was.
            override fun error(errorResponse: ErrorResponse) {

            }
        })
    }

    /**
     * This only configures threading and does not subscribe; the caller supplies the observer.
     */
    private fun prepareUserProfile(): Observable<BaseResponse<UserProfile>> {
        return loginService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    fun getImUserInfo(request: List<String>) {
        mainService.getUserImInfo(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<HashMap<String, ImUserResponse>>() {
                override fun success(t: HashMap<String, ImUserResponse>?) {
                    // The result map is keyed by string and is forwarded only when non-null.
                    t?.let {
                        presenter.injectImUsers(it)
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

    fun logout() {
        // The presenter is told when IM logout succeeds; a failure is logged and shown.
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onSuccess() {
                presenter.logoutSucc()
            }

            override fun onError(code: Int, desc: String) {
                log( "logout failed. code: $code errmsg: $desc")
                presenter.toastError(desc)
            }
        })
    }
}
