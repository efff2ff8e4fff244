/*
 * Loads a tab's secret list page by page and sends report, delete, approve, extend and protect
 * requests, passing each outcome to the presenter. getHomeDataByTab fetches the first page, sends
 * items flagged isLine to header views and the rest to the list, and stores the tab, keyword and
 * next page point. loadHomeDataByTab reads those fields to fetch the next page, or reports the end
 * when the point is -1. Each request runs on the io scheduler, delivers its callbacks on the main
 * thread and adds its subscription to compositeDisposable.
 */
package com.branoto.mm.view.secret.secret_list

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.network.ExtraBaseObserver
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.OperateSecretService
import com.branoto.mm.remote.api.request.secret.ExtendSecretRequest
import com.branoto.mm.remote.api.request.secret.ProtectSecretRequest
import com.branoto.mm.remote.api.request.secret.ReportSecretRequest
import com.branoto.mm.remote.api.response.secret.FilterPointExtra
import com.branoto.mm.remote.api.response.secret.PraiseOrReportSecretResponse
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.view.parent.AboutSecret
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class SecretListViewModel(private val presenter: SecretListPresenter): BaseViewModel(),AboutSecret {

    fun getHomeDataByTab(subType: String,kw: String = "") {
        presenter.closeLoadMore()
        // These are saved so that loadHomeDataByTab can ask for later pages of the same tab and
        // keyword.
        currentTabSubType = subType
        currentKeyword = kw
        mainService.getSecrets(subType,keyword = kw)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ExtraBaseObserver<ArrayList<SecretResponse>, FilterPointExtra>() {
                override fun success(t: ArrayList<SecretResponse>?, e: FilterPointExtra?) {
                    // removeDirtyData runs first, on the same list that both later filters read.
                    removeDirtyData(t)
                    removeRootData(t)
                    injectNormalData(t)
                    //判断是否还有数据
                    homeDataNextIndex = e?.nextPoint?:-1.also {
                        presenter.closeLoadMore()
                    }
                    e?.let { presenter.injectFilter(it) }
                    presenter.refreshCompleted()
                    presenter.openLoadMore()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg?:"加载失败，请重试")
                    // Setting -1 makes the next loadHomeDataByTab call report loadEnd without
                    // sending a request.
                    homeDataNextIndex = -1
                    presenter.refreshCompleted()
                    presenter.openLoadMore()
                }
            })
    }

    private fun injectNormalData(t: ArrayList<SecretResponse>?) {
        // injectSecrets is called even when every item is a line item and the filtered list is
        // empty; it is skipped only when t is null.
        t?.filter {
            !it.isLine
        }?.apply {
            presenter.injectSecrets(this)
        }
    }

    private fun removeRootData(t: ArrayList<SecretResponse>?) {
        // Each isLine item goes to addHeadView with its position among the line items, e.g. three
        // of them give (a,0,3), (b,1,3), (c,2,3). If there are none, takeIf returns null and no
        // call is made.
        t?.filter {
            it.isLine
        }?.takeIf {
            it.isNotEmpty()
        }?.apply {
            for ((index,data) in withIndex()){
                presenter.addHeadView(data,index,size)
            }
        }
    }

    override fun removeDirtyData(list: ArrayList<SecretResponse>?) {
        // Only delegates to the AboutSecret implementation.
        super.removeDirtyData(list)
    }

    /**
     * A value of -1 means no next page. It starts at -1, so loadHomeDataByTab reports loadEnd
     * until a first page has returned a nextPoint.
     */
    var homeDataNextIndex = -1
    var currentTabSubType = ""
    private var currentKeyword = ""
    /**
     * Koin resolves both services on first use.
     */
    private val mainService: MainService by inject()
    private val operateSecretService: OperateSecretService by inject()

    fun putReportSecret(id: String,request: ReportSecretRequest){
        operateSecretService.putReportSecret(id,request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object: BaseObserver<PraiseOrReportSecretResponse>(){
                override fun success(t: PraiseOrReportSecretResponse?) {
                    // The response body is not read; only success is reported.
                    presenter.hasReport()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }
            })

    }

    /**
     * 请求下一页数据
     */
    fun loadHomeDataByTab() {
        log("homeDataNextIndex=$homeDataNextIndex")
        // With a point of, say, 20 from the last response, 20 is sent as the page point with the
        // stored tab and keyword.
        when(homeDataNextIndex){
            -1->{
                presenter.loadEnd()
            }
            else->{
                mainService.getSecrets(currentTabSubType,homeDataNextIndex,keyword = currentKeyword)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : ExtraBaseObserver<ArrayList<SecretResponse>, FilterPointExtra>(){
                        override fun success(
                            t: ArrayList<SecretResponse>?,
                            e: FilterPointExtra?
                        ) {
                            // Unlike the first page, later pages are not split by isLine; the
                            // whole list goes to loadSecrets.
                            removeDirtyData(t)
                            presenter.loadSecrets(t!!)
                            // A missing nextPoint turns into -1, so the following call ends
                            // paging.
                            homeDataNextIndex = e?.nextPoint?:-1
                            presenter.loadCompleted()
                        }

                        override fun onSubscribe(d: Disposable) {
                            compositeDisposable.add(d)
                        }

                        override fun error(errorResponse: ErrorResponse) {
                            presenter.toastError(errorResponse.errmsg?:"加载失败，请重试")
                            // homeDataNextIndex is left as it was, so a later call asks for the
                            // same point again.
                            presenter.loadEnd()
                        }
                    })
            }
        }
    }

    /**
     * 删除秘密
     */
    fun delSecret(secretId: String,type: Int = 0) {
        // type is forwarded unchanged and defaults to 0.
        mainService.delSecretById(secretId,type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>(){
                override fun success(t: Any?) {
                    presenter.toastSuccess("删除成功")
                    // The presenter removes the row by the same id that was sent to the server.
                    presenter.recyclerViewRemove(secretId)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }
            })
    }

    fun putApprove(id: String) {
        operateSecretService.putApproveSecret(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<PraiseOrReportSecretResponse>(){
                override fun success(t: PraiseOrReportSecretResponse?) {
                    // Only a successful request triggers the list refresh, and the response body
                    // is not read.
                    presenter.refreshApprove()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }
            })
    }

    fun putExtendSecret(id: String,request: ExtendSecretRequest) {
        operateSecretService.putExtendSecret(id,request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object: BaseObserver<PraiseOrReportSecretResponse>(){
                override fun success(t: PraiseOrReportSecretResponse?) {
                    // The presenter is told only that the request succeeded; the response is not
                    // passed on.
                    presenter.hasExtendSecret()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }
            })
    }

    fun putProtectSecret(id: String,request: ProtectSecretRequest) {
        operateSecretService.putProtectSecret(id,request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object: BaseObserver<PraiseOrReportSecretResponse>(){
                override fun success(t: PraiseOrReportSecretResponse?) {
                    // As with the extend request, only success is reported, and the response is
                    // not read.
                    presenter.hasProtectSecret()
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }

            })

    }
}
