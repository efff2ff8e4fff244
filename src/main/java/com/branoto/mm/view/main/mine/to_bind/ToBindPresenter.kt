package com.branoto.mm.view.main.mine.to_bind

import com.branoto.mm.view.base.BaseAtyPresenter

/**
 * Callbacks ToBindViewModel uses to reach the screen; toBindInfo opens the binding info page after
 * a successful request.
 */
interface ToBindPresenter : BaseAtyPresenter {
    fun toBindInfo()
}
