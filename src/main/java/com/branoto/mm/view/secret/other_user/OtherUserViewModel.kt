/*
 * Loads another user's profile and follows or unfollows them through MainService, reporting back
 * only through OtherUserPresenter. Each request runs on an io thread and delivers its result on
 * the main thread. Each subscription is added to compositeDisposable from BaseViewModel.
 */
package com.branoto.mm.view.secret.other_user

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.user.OtherUser
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class OtherUserViewModel(private val presenter: OtherUserPresenter): BaseViewModel(){

    /**
     * Resolved lazily from Koin.
     */
    private val mainService by inject<MainService>()

    /**
     * Four tab labels in display order, with a new list built on every call.
     */
    fun getTabTexts(): List<String> = arrayListOf("动态", "资料", "相册", "技能")

    /**
     * Either the id or the name may identify the user. Both default to null and are forwarded as
     * given, and a null body is dropped without calling the presenter.
     */
    fun getOtherUser(userId: String? = null, userName: String? = null){
        mainService.getOtherUser(userId, userName)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<OtherUser>(){
                override fun success(t: OtherUser?) {
                    t?.let { presenter.injectOtherUser(it) }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {

                }

            })
    }

    fun putFollowSomeOne(someId: Int){
        mainService.putFollowSomeOne(someId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>(){
                override fun success(t: Any?) {
                    presenter.followSuccess()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Only 404 and 406 reach the presenter, each showing the server's errmsg when
                    // present and a fixed fallback otherwise. Other codes show nothing.
                    when(errorResponse.errcode){
                        404 -> presenter.toastError(errorResponse.errmsg?: "用户不存在或没有昵称")
                        406 -> presenter.toastError(errorResponse.errmsg?: "关注数量已达上限")
                    }
                }

            })
    }


    fun delFollowSomeOne(someId: Int){
        mainService.delFollowSomeOne(someId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Int>(){
                override fun success(t: Int?) {
                    presenter.delFollowSuccess()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Unlike following, every failure is shown, falling back to a fixed message
                    // when errmsg is null.
                    presenter.toastError(errorResponse.errmsg?: "取消关注失败")
                }

            })
    }


}
