/*
 * Advert view model: it keeps its presenter and declares no members of its own.
 */
package com.branoto.mm.view.enter.advert

import com.branoto.mm.viewmodel.BaseViewModel

class AdvertViewModel(private val presenter: AdvertPresenter) : BaseViewModel()
