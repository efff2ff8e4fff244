/*
 * Lottery view model that only holds its presenter and defines no requests.
 */
package com.branoto.mm.view.secret.secretdetail.lottery

import com.branoto.mm.viewmodel.BaseViewModel

class LotteryViewModel(private val presenter: LotteryPresenter) : BaseViewModel()
