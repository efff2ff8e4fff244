/*
 * View model that only keeps the presenter and adds no members.
 */
package com.branoto.mm.view.main.message.display

import com.branoto.mm.viewmodel.BaseViewModel

class DisplayAboutSecretViewModel(private val presenter: DisplayAboutSecretPresenter) :
    BaseViewModel() {

}
