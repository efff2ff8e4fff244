/*
 * Callbacks that BlockViewModel uses to hand a loaded Blocker to its screen.
 */
package com.branoto.mm.view.secret.block

import com.branoto.mm.remote.api.response.user.Blocker
import com.branoto.mm.view.base.BaseAtyPresenter

interface BlockPresenter : BaseAtyPresenter {

    fun injectBlocker(t: Blocker)

}
