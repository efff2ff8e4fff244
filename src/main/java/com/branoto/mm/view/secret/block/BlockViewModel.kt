/*
 * Sends block-list requests for one user id through MainService and reports each outcome to a
 * BlockPresenter. Each call runs its request on the io scheduler and delivers the result on the
 * Android main thread, so the presenter can update views. Each call also adds its Disposable to
 * compositeDisposable from BaseViewModel. A save or delete that succeeds shows a toast and
 * finishes the screen; a load hands the Blocker back for display.
 */
package com.branoto.mm.view.secret.block

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.PutBlockersRequest
import com.branoto.mm.remote.api.response.user.Blocker
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class BlockViewModel(private val presenter: BlockPresenter) : BaseViewModel() {

    private val mainService : MainService by inject()

    fun putBlocker(id: String, request: PutBlockersRequest) {
        mainService.putUserBlockers(id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<String>() {

                override fun success(t: String?) {
                    presenter.toastSuccess("拉黑成功")
                    presenter.finishThis()
                }

                override fun error(errorResponse: ErrorResponse) {
                    // For 400, 404 and 406, a server errmsg wins over the built-in text. A 406
                    // with a null errmsg shows the fallback text, while a 406 that carries an
                    // errmsg shows that message instead. Any other code falls through the when
                    // with no toast.
                    when(errorResponse.errcode){
                        400 -> {
                            presenter.toastError(errorResponse.errmsg?:"提交数据有误")
                        }
                        404 -> {
                            presenter.toastError(errorResponse.errmsg?:"用户不存在或没有昵称")
                        }
                        406 -> {
                            presenter.toastError(errorResponse.errmsg?:"黑名单数量已达上限")
                        }
                    }
                }

                // Each subscription in this class goes into the same compositeDisposable, so
                // pending requests from all three calls are held in one container.
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    /**
     * Only 404 and 406 get a message. Any other failure leaves the screen open with no toast from
     * here.
     */
    fun deleteBlocker(id: String) {
        mainService.deleteUserBlockers(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<String>() {

                override fun success(t: String?) {
                    presenter.toastSuccess("删除成功")
                    presenter.finishThis()
                }

                override fun error(errorResponse: ErrorResponse) {
                    when(errorResponse.errcode){
                        404 -> {
                            presenter.toastError(errorResponse.errmsg?:"用户不在黑名单中")
                        }
                        406 -> {
                            presenter.toastError(errorResponse.errmsg?:"未满7天不可删除")
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun getBlockerById(id: String) {
        mainService.getBlockersById(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Blocker>() {

                // A successful response with a null body does nothing, so the switches keep
                // whatever state they already had.
                override fun success(t: Blocker?) {
                    t?.let { presenter.injectBlocker(it) }
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Only 404 shows a message; other failures leave the switches untouched.
                    when(errorResponse.errcode){
                        404 -> {
                            presenter.toastError(errorResponse.errmsg?:"用户不存在或没有昵称")
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }
}
