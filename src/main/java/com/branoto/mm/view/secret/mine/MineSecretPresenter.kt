/*
 * Presenter contract for the mine-secret screen, adding nothing to BaseAtyPresenter.
 */
package com.branoto.mm.view.secret.mine

import com.branoto.mm.view.base.BaseAtyPresenter

interface MineSecretPresenter: BaseAtyPresenter
