package com.branoto.mm.view.secret.secretdetail.picture

import com.branoto.mm.viewmodel.BaseViewModel

/**
 * 秘密的图片
 */
class SecretPictureViewModel(private val presenter: SecretPicturePresenter): BaseViewModel() {

}
