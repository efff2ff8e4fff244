/*
 * View model for the mine-secret screen that only holds its presenter.
 */
package com.branoto.mm.view.secret.mine

import com.branoto.mm.viewmodel.BaseViewModel

class MineSecretViewModel(private val presenter: MineSecretPresenter): BaseViewModel()
