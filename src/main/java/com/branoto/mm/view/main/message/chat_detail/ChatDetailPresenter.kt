/*
 * Marker interface for the chat detail screen's presenter, adding nothing to BaseAtyPresenter.
 */
package com.branoto.mm.view.main.message.chat_detail

import com.branoto.mm.view.base.BaseAtyPresenter

interface ChatDetailPresenter : BaseAtyPresenter {

}
