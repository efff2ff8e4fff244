/*
 * Presenter contract for this screen. It adds nothing to BaseAtyPresenter.
 */
package com.branoto.mm.view.main.message.display

import com.branoto.mm.view.base.BaseAtyPresenter

interface DisplayAboutSecretPresenter: BaseAtyPresenter
