/*
 * Runs the registration step that checks a nickname, saves the profile and then records the user's
 * game, reporting each outcome back through the presenter. Each request runs on the IO scheduler
 * and delivers on the main thread. Each subscription's Disposable goes into compositeDisposable
 * from BaseViewModel. putUserProfile and putUserGames form a chain: a saved profile triggers the
 * game submission, and only that second success shows the completion view.
 */
package com.branoto.mm.view.enter.register.real_name

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.RegisterService
import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.remote.api.request.user.PostCheckName
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.CheckName
import com.branoto.mm.remote.api.response.register.GameOptions
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.KoinComponent
import org.koin.core.inject

class RealNameViewModel(val presenter: RealNamePresenter) : BaseViewModel(), KoinComponent {

    /**
     * Resolved lazily from Koin through KoinComponent, so the service is looked up on the first
     * request.
     */
    private val service: RegisterService by inject()

    fun getGamesOption(id: String) {
        service.getGameOptions(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<GameOptions>() {
                override fun success(t: GameOptions?) {
                    // The options reach the presenter only when the response body is non-null; a
                    // null body is ignored.
                    presenter.let { t?.let { it1 -> it.injectGameOption(it1) } }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }
            })
    }

    /**
     * 校验用户名
     */
    fun postCheckName(name: String) {
        // Length counts UTF-16 chars, so a 2-character Chinese name like "海鳗" passes, while 1 or 9
        // characters are rejected before any network call.
        if (name.isEmpty() || name.length<2 || name.length>8) {
            presenter.toastError("请输入2~8个汉字字母的昵称")
            return
        }
        service.postCheckName(PostCheckName(name)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CheckName>() {

                // The CheckName body is not read; any successful response counts as the name being
                // available.
                override fun success(t: CheckName?) {
                    presenter.toastSuccess("恭喜，昵称可用")
                }

                override fun error(errorResponse: ErrorResponse) {
                    // The server's errmsg is preferred whenever present; the local text is only a
                    // fallback, and 406 falls back to a message naming the taken nickname.
                    when (errorResponse.errcode) {
                        406 -> presenter.toastError(errorResponse.errmsg ?: "海鳗昵称 $name 已经被占用了")
                        401 -> presenter.toastError("登录状态失效，请重新登录")
                        else -> presenter.toastError(errorResponse.errmsg ?: "未知的错误：${errorResponse.errcode}")
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    /**
     * 提交用户资料
     */
    fun putUserProfile(userProfile: UpdateUserProfile) {
        // subscribeOn affects upstream regardless of its position, so this still subscribes on IO
        // and delivers on the main thread.
        service.putUserProfile(userProfile).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<UpdateUserResponse>() {
                override fun success(t: UpdateUserResponse?) {
                    // The game id and room request are read from the presenter at this moment,
                    // after the profile save succeeds.
                    putUserGames(presenter.getFirstGame(), presenter.getOperateRoomRequest())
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
     * 告诉服务器自己游戏的id
     */
    fun putUserGames(gameId: String, operateRoomRequest: OperateRoomRequest) {
        service.putUserGames(gameId, operateRoomRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<CheckName>() {

                override fun success(t: CheckName?) {
                    presenter.toastSuccess("提交成功")
                    // The success toast is shown first, then the completion view.
                    presenter.showCompleteInfo()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }
            })
    }

}
