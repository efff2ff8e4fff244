/*
 * Callbacks the binding screen implements to receive a Cp and its CpExtra, on top of
 * BaseAtyPresenter.
 */
package com.branoto.mm.view.main.mine.bind_info

import com.branoto.mm.remote.api.response.user.Cp
import com.branoto.mm.remote.api.response.user.CpExtra
import com.branoto.mm.view.base.BaseAtyPresenter

interface BindInfoPresenter : BaseAtyPresenter {

    fun injectCp(t: Cp)
    fun injectCpExtra(e: CpExtra)
}
