/*
 * Presenter contract for the manager screen, adding nothing to the base activity presenter.
 */
package com.branoto.mm.view.secret.manager

import com.branoto.mm.view.base.BaseAtyPresenter

interface ManagerPresenter : BaseAtyPresenter
