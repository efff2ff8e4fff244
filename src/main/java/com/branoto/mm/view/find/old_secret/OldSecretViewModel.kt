/*
 * View model for this screen, with no state or methods of its own.
 */
package com.branoto.mm.view.find.old_secret

import com.branoto.mm.viewmodel.BaseViewModel

class OldSecretViewModel(private val presenter: OldSecretPresenter) : BaseViewModel() {
}
