/*
 * Fetches the mention list from MainService on an IO thread and hands it to the presenter on the
 * main thread. A non-null response goes to injectData, and an error goes to toastError with a
 * fallback text when errmsg is null. Each subscription's Disposable is added to
 * compositeDisposable so it is released along with the view model.
 */
package com.branoto.mm.view.secret.at_other

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.secret.AtListResponse
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.Koin
import org.koin.core.scope.Scope

/**
 * @描述: 海鳗-@他人Ativity的ViewModel层
 */
class AtOtherViewModel(private val presenter: AtOtherPresenter) : BaseViewModel() {

    private val koin: Koin = getKoin()
    /**
     * The lookup uses Koin's root scope.
     */
    private val scope: Scope = koin.rootScope

    // 懒加载注入MainService
    private val mainService: MainService by lazy {
        // Resolved on first use, so the Koin module providing MainService must be loaded before
        // getAtList first runs.
        scope.get<MainService>()
    }

    /**
     * 获取@他人列表
     */
    fun getAtList(keyword: HashMap<String, String> = HashMap()) {
        // subscribeOn applies to the request even though it is written after observeOn, so the
        // call runs on IO and results arrive on the main thread.
        mainService.getUserAtList(keyword)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<AtListResponse>() {

                override fun success(data: AtListResponse?) {
                    // A null body is dropped silently, leaving both lists as they were.
                    data?.let {
                        presenter.injectData(it)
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
}
