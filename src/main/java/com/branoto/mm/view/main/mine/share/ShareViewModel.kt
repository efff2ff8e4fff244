/*
 * Fetches invite share info for a room id from the injected MainService and reports back to the
 * presenter on the main thread. A non-null result goes to injectShareInfo, and a null result is
 * ignored. Errors become a toast, with a fallback text when errmsg is null. Each subscription is
 * added to the inherited compositeDisposable.
 */
package com.branoto.mm.view.main.mine.share

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.share.ShareInfo
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class ShareViewModel(private val presenter: SharePresenter) : BaseViewModel() {

    private val mainService by inject<MainService>()

    fun getShareInfo(roomId: String) {
        mainService.getShareInfo("invite", roomId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<ShareInfo>(){
                override fun success(t: ShareInfo?) = if (t != null){
                    presenter.injectShareInfo(t)
                }else{
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg?:"未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }
}
