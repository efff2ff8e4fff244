package com.branoto.mm.view.find.integral_mall

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class IntegralMallViewModel(private val presenter: IntegralMallPresenter) : BaseViewModel() {

    private val mainService: MainService by inject()

    /**
     * 兑换记录的数量（积分商城的红点）
     */
    fun getMessageBadges() {
        mainService.getBadgesByType("point")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<MessageBadge>() {
                override fun success(t: MessageBadge?) {
                    // A null body leaves the label unchanged.
                    t?.let { presenter.injectCode(it.code) }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }
            })
    }

    /**
     * 所有可兑换的兑换码，由界面按 category 分到两个 tab
     */
    fun getExperCode() {
        mainService.getSaleCode(HashMap())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<SaleCode>>() {
                override fun success(t: List<SaleCode>?) {
                    t?.let { presenter.injectSaleCodes(it.toMutableList()) }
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
