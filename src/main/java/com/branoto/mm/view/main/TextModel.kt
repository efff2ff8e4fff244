/*
 * View model holding a TextPresenter, adding nothing beyond BaseViewModel.
 */
package com.branoto.mm.view.main

import com.branoto.mm.viewmodel.BaseViewModel

class TextModel(private val presenter: TextPresenter) : BaseViewModel()
