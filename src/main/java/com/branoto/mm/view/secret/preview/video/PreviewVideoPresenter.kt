/*
 * Presenter contract for the video preview screen, adding nothing to BaseAtyPresenter.
 */
package com.branoto.mm.view.secret.preview.video

import com.branoto.mm.view.base.BaseAtyPresenter

interface PreviewVideoPresenter: BaseAtyPresenter
