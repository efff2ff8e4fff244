package com.branoto.mm.view.secret.at_other

import com.branoto.mm.remote.api.response.secret.AtListResponse
import com.branoto.mm.view.base.BaseAtyPresenter

/**
 * @描述: 海鳗-@他人Ativity的Presenter层接口
 */
interface AtOtherPresenter : BaseAtyPresenter {

    /**
     * 数据注入
     */
    fun injectData(t: AtListResponse)
}
