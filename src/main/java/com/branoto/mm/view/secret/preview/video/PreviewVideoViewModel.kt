/*
 * View model for the video preview, holding only its presenter.
 */
package com.branoto.mm.view.secret.preview.video

import com.branoto.mm.viewmodel.BaseViewModel

class PreviewVideoViewModel(private val presenter: PreviewVideoPresenter): BaseViewModel() {

}
