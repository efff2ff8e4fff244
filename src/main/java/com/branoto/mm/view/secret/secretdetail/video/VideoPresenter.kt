/*
 * Presenter contract for the video screen; it adds nothing to BaseFragPresenter.
 */
package com.branoto.mm.view.secret.secretdetail.video

import com.branoto.mm.view.base.BaseFragPresenter

interface VideoPresenter : BaseFragPresenter {

}
