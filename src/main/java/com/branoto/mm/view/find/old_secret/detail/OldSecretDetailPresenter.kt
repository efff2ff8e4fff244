/*
 * Callback contract the view model uses to hand a loaded secret back to its screen.
 */
package com.branoto.mm.view.find.old_secret.detail

import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.view.base.BaseAtyPresenter

interface OldSecretDetailPresenter : BaseAtyPresenter{
    fun injectSecret(t: SecretResponse)
}
