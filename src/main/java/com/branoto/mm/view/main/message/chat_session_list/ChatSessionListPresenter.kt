/*
 * Callback contract through which the view model hands fetched user records to the screen.
 */
package com.branoto.mm.view.main.message.chat_session_list

import com.branoto.mm.remote.api.response.user.ImUserResponse
import com.branoto.mm.view.base.BaseAtyPresenter

interface ChatSessionListPresenter : BaseAtyPresenter {
    fun injectUsers(t:HashMap<String, ImUserResponse>)
}
