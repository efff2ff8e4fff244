/*
 * View model behind the record fragment, holding its presenter and an OperateSecretService that
 * Koin injects lazily.
 */
package com.branoto.mm.view.secret.secretdetail.record

import com.branoto.mm.remote.api.OperateSecretService
import com.branoto.mm.viewmodel.BaseViewModel
import org.koin.core.inject

/**
 * 秘密的音频
 */
class RecordViewModel(private val presenter: RecordPresenter): BaseViewModel() {

    private val operateSecretService: OperateSecretService by inject()

}
