/*
 * Presenter contract for this screen; it adds nothing to the base activity presenter.
 */
package com.branoto.mm.view.find.old_secret

import com.branoto.mm.view.base.BaseAtyPresenter

interface OldSecretPresenter : BaseAtyPresenter {
}
