/*
 * Defines callbacks for code-exchange results; every method except logoutSucc has an empty
 * default, so implementers must write only it and the toasts.
 */
package com.branoto.mm.view.base.presenter

import com.branoto.mm.remote.api.response.user.UseSaleCodeResponse
import com.branoto.mm.view.base.BaseToastPresenter

interface BaseExchangeCodePresenter : BaseToastPresenter {

    fun exchangeSuccess(codeId: String) { }

    fun exchangeFailed() { }

    fun logoutSucc()

    fun useSaleCodeSuccess(t: UseSaleCodeResponse) { }

}
