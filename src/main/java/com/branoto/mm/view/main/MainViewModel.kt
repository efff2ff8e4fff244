/*
 * Runs the screen's network requests and reports the results back through MainPresenter: the user
 * profile, the IM signature followed by the TIM login, and the tab badge counts. getImUserSig and
 * getMainTabBadges subscribe on an io thread and observe on the main thread, and every
 * subscription is added to compositeDisposable. Error callbacks are empty and null results are
 * ignored. prepareSuccess extends the inherited prepare flow by asking the screen to refresh the
 * new home page.
 */
package com.branoto.mm.view.main

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.network.ExtraBaseObserver
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.im.ImUtil
import com.branoto.mm.remote.api.response.message.ImUserSig
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.remote.api.response.user.Start
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.viewmodel.BaseApiUrlViewModel
import com.branoto.mm.view.enter.flash.PrepareResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * presenter is the screen, and every result is delivered to it.
 */
class MainViewModel(val presenter: MainPresenter): BaseApiUrlViewModel(presenter) {

    /**
     * 拉取用户信息
     * */
    fun getUserProfile() {
        // On success the profile is serialized to JSON and stored through saveUserProfileToSP,
        // then the Mine tab reloads through mineRefreshLocalData. A null result skips both steps.
        prepareUserProfile().subscribe(object: BaseObserver<UserProfile>(){
            override fun success(t: UserProfile?) {
                t?.let {
                    val json = GsonUtil.toJson(t)
                    presenter.saveUserProfileToSP(json)
                    //刷新Mine的界面
                    presenter.mineRefreshLocalData()
                }
            }

            // A failure leaves the stored profile unchanged.
            override fun error(errorResponse: ErrorResponse) {

            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }
        })
    }

    fun getImUserSig() {
        loginService.getUserImSig()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(object:
                ExtraBaseObserver<ImUserSig, Any>(){
                // The uid and sig are stored before any IM call, so the stored credentials are the
                // ones used to log in.
                override fun success(t: ImUserSig?, e: Any?) {
                    t?.let {
                        // The uid and sig are saved before the TIM login; the login callback does
                        // nothing. An expired sig is fetched anew and logged in again; a forced
                        // offline goes back to login.
                        presenter.saveUidForIm(it.uid)
                        presenter.saveSigForIm(it.sig)
                        ImUtil.initTimUser({ getImUserSig() }, { presenter.toLoginAty() })
                        ImUtil.loginTIM(it.uid, it.sig) {

                        }
                    }
                }

                override fun error(errorResponse: ErrorResponse) {

                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    /**
     * Only delegates to the base class.
     */
    override fun beforePrepareSuccess(t: Start) {
        super.beforePrepareSuccess(t)

    }

    /**
     * In MainActivity, newHomePage acts only while isNewAty is set, so other prepare successes
     * change nothing there.
     */
    override fun prepareSuccess(t: PrepareResponse) {
        super.prepareSuccess(t)

        //刷新首页，直接调用更新所有view的方法
        presenter.newHomePage()
    }

    /**
     * 当前应用的包名
     * */
    val packageName: String
        get() = presenter.minePackageName()

    /**
     * 获取底部导航的消息红点数
     * */
    fun getMainTabBadges() {
        // One MessageBadge response feeds both tab badges through injectTabBadge; a null body
        // leaves the badges as they were.
        mainService.getBadgesByType("all")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(object:
                BaseObserver<MessageBadge>() {
                override fun success(t: MessageBadge?) {
                    t?.run {
                        presenter.injectTabBadge(this)
                    }
                }

                override fun error(errorResponse: ErrorResponse) {

                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }


}
