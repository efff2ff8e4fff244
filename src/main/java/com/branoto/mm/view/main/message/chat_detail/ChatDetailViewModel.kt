/*
 * View model for the chat detail screen, holding its presenter and a MainService resolved lazily
 * through Koin injection.
 */
package com.branoto.mm.view.main.message.chat_detail

import com.branoto.mm.remote.api.MainService
import com.branoto.mm.viewmodel.BaseViewModel

import org.koin.core.inject

class ChatDetailViewModel(private val presenter: ChatDetailPresenter) : BaseViewModel() {

    private val mainService: MainService by inject()

}
