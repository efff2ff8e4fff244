/*
 * Callback the manager view model uses after an ignored report succeeds.
 */
package com.branoto.mm.view.secret.secretdetail.manager

import com.branoto.mm.view.base.BaseFragPresenter

interface ManagerOperatePresenter: BaseFragPresenter{
    fun ignoreSuccess()
}
