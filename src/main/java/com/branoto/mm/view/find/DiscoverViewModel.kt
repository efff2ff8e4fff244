/*
 * Fetches data for a discovery screen from three injected services and pushes each result into the
 * DiscoverPresenter given at construction. Every public method follows one pattern. It starts a
 * request on an IO scheduler, receives the result on the Android main thread, and hands a non-null
 * payload to one presenter method. Each subscription's Disposable is added to compositeDisposable,
 * so all of them are held together. Apart from that container, the methods share no state and can
 * be called in any order.
 */
package com.branoto.mm.view.find

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.FindService
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.find.Plug
import com.branoto.mm.remote.api.response.find.online.UserOnline
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class DiscoverViewModel(private val presenter: DiscoverPresenter) : BaseViewModel() {

    /**
     * Koin's inject is lazy, so each service is resolved on first use rather than at construction.
     * A missing binding therefore fails at the first request that uses it.
     */
    private val findService by inject<FindService>()
    private val mainService by inject<MainService>()
    private val loginService by inject<LoginService>()

    fun getPlugByRoom(roomId: String) {
        // subscribeOn affects the upstream source wherever it sits in the chain. So the request
        // still runs on IO even though observeOn comes first, and only the callbacks move to the
        // main thread.
        findService.getAddonsByRoom(roomId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<List<Plug>>() {
                    // A null payload results in no presenter call at all.
                    override fun success(t: List<Plug>?) {
                        if (t != null) {
                            presenter.injectPlugs(t)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun error(errorResponse: ErrorResponse) {

                    }

                })
    }

    fun getUserProfile() {
        prepareUserProfile()
                .subscribe(object : BaseObserver<UserProfile>() {
                    override fun success(t: UserProfile?) {
                        if (t != null) {
                            // The profile is serialized once, before either presenter call. The
                            // same object goes to injectUserProfile while its JSON form is what
                            // gets saved.
                            val json = GsonUtil.toJson(t)
                            presenter.injectUserProfile(t)
                            presenter.saveUserProfileToSP(json)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun error(errorResponse: ErrorResponse) {

                    }
                })
    }

    fun getUserOnline(room: String) {
        findService.getUserOnLines(room)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<List<UserOnline>>() {
                    override fun success(t: List<UserOnline>?) {
                        if (t != null) {
                            presenter.injectFiveOnlineUsers(t)
                        }
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        // Unlike the other requests in this class, a failure here is shown to the
                        // user through toastError. A null errmsg falls back to a fixed message.
                        presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                })
    }

    /**
     * The returned type is BaseResponse<UserProfile>, while getUserProfile subscribes with a
     * BaseObserver<UserProfile>. So by the types alone, BaseObserver must accept the wrapped
     * response and pass success the inner profile.
     */
    private fun prepareUserProfile(): Observable<BaseResponse<UserProfile>> {
        return loginService.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    fun getDiscoverBadges() {
        mainService.getBadgesByType("discover")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<MessageBadge>() {
                    override fun success(t: MessageBadge?) {
                        if (t != null) {
                            presenter.injectBadge(t)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun error(errorResponse: ErrorResponse) {

                    }

                })
    }
}
