/*
 * Callbacks through which SecretListViewModel hands a fragment pages of secrets, header items,
 * filter data, load-more state and the results of actions on one secret.
 */
package com.branoto.mm.view.secret.secret_list

import com.branoto.mm.remote.api.response.secret.FilterPointExtra
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.view.base.BaseFragPresenter

interface SecretListPresenter: BaseFragPresenter {
    fun loadSecrets(t: ArrayList<SecretResponse>)

    fun closeLoadMore()

    fun injectSecrets(t: List<SecretResponse>)

    fun openLoadMore()

    fun injectFilter(e: FilterPointExtra)

    fun loadCompleted()

    //没有更多数据
    fun loadEnd()

    fun refreshCompleted()

    /**
     * The index and size give the item's place among one response's header items, e.g. 1 and 3 for
     * the second of three.
     */
    fun addHeadView(rootSecret: SecretResponse, index: Int, size: Int)
    //对秘密举报成功
    fun hasReport()
    //从页面中移除某一条秘密
    fun recyclerViewRemove(secretId: String)
    //已点赞结束，刷新列表
    fun refreshApprove()
    //已延长秘密保存时间
    fun hasExtendSecret()

    fun hasProtectSecret()
}
