package com.branoto.mm.view.secret.preview.picture

import com.branoto.mm.view.base.BaseAtyPresenter

/**
 *@description 预览图片逻辑
 */
interface PreviewPicturePresenter :
    BaseAtyPresenter {
}
