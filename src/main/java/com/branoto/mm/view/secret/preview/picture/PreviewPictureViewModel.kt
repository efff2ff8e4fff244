/*
 * Holds the preview presenter for BaseViewModel and adds no behaviour.
 */
package com.branoto.mm.view.secret.preview.picture

import com.branoto.mm.viewmodel.BaseViewModel

class PreviewPictureViewModel(private val presenter: PreviewPicturePresenter) :
    BaseViewModel() {

}
