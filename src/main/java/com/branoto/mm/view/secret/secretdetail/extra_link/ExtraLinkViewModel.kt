/*
 * Only holds an ExtraLinkPresenter and adds no behaviour to BaseViewModel.
 */
package com.branoto.mm.view.secret.secretdetail.extra_link

import com.branoto.mm.viewmodel.BaseViewModel

class ExtraLinkViewModel(
    private val presenter: ExtraLinkPresenter
) : BaseViewModel() {
}
