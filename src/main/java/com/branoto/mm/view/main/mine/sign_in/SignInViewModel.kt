/*
 * Loads the user's weekly sign-in state from the server and turns it into seven day entries for
 * the presenter. It also lets the user submit a make-up sign-in. getAccess fetches the state and
 * pushes three things to the presenter: the day list, the raw sign object, and either the
 * remaining make-up count or a VIP prompt. putFill sends the chosen day and, on success, calls
 * getAccess again so the view is rebuilt from fresh server data. Each subscription is added to the
 * inherited compositeDisposable.
 */
package com.branoto.mm.view.main.mine.sign_in

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.DateManager
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.user.AccessResponse
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class SignInViewModel(
    private val presenter: SignInPresenter
) : BaseViewModel() {

    private val mainService: MainService by inject()

    fun injectSignInBean(access: AccessResponse) {
        val weekDays = DateManager.getWeekDays()
        val signList = arrayListOf<SignInBean>()

        access.sign.apply {

            // sign.wday and the week map keys count days from 1, while weekDays is read from index
            // 0, so day j = i + 1; for example i = 2 reads weekDays[2] and week key "3".
            for (i in 0..6) {
                val j = i + 1
                signList.add(
                    SignInBean(
                        weekDays[i],
                        j == access.sign.wday,
                        this@apply.week[j.toString()] ?: false,
                        // days before today that were not signed in
                        if (j >= access.sign.wday) {
                            // Today and later days are never marked as missed. With wday = 4, only
                            // days 1 to 3 can be missed, and only when the map holds no true for
                            // them.
                            false
                        } else {
                            !(this@apply.week[j.toString()] ?: false)
                        }
                    )
                )
            }
        }

        presenter.injectSignInBean(signList)

        presenter.injectSign(access.sign)
    }

    fun getAccess() {
        mainService.getAccess()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<AccessResponse>() {
                override fun success(t: AccessResponse?) {
                    t?.let {
                        injectSignInBean(it)

                        // A maxMonPatch of zero or less means no make-up allowance, so the VIP
                        // prompt is shown instead. For example, max 3 and used 1 gives
                        // showFill(2).
                        if (it.maxMonPatch > 0) {
                            presenter.showFill(it.maxMonPatch - it.monPatch)
                        } else {
                            presenter.showToVip()
                        }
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

    fun putFill(mPosition: Int) {
        // The chosen position is sent as a string in the patch field of a profile update.
        mainService.putUserProfile(
            UpdateUserProfile(patch = "$mPosition")
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                override fun success(t: Any?) {
                    // Reloads the sign-in state so the day list and remaining make-up count
                    // reflect the change.
                    getAccess()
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
