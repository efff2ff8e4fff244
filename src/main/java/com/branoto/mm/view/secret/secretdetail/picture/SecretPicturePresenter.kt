/*
 * Presenter contract for the picture fragment, adding nothing to BaseFragPresenter.
 */
package com.branoto.mm.view.secret.secretdetail.picture

import com.branoto.mm.view.base.BaseFragPresenter

interface SecretPicturePresenter : BaseFragPresenter
