package com.branoto.mm.view.main.message

import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.view.base.BaseFragPresenter

/**
 * View side of the message tab, fed by MessageViewModel.
 */
interface MessagePresenter : BaseFragPresenter {
    fun injectBadge(t: MessageBadge)
}
