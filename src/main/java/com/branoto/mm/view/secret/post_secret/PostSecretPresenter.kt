/*
 * Presenter contract for posting a secret: the screen hands it uploaded pictures, a video or voice
 * path, then triggers posting.
 */
package com.branoto.mm.view.secret.post_secret

import com.branoto.mm.remote.api.response.upload.UploadResponse
import com.branoto.mm.view.base.BaseAtyPresenter

interface PostSecretPresenter: BaseAtyPresenter {
    fun injectPics(uploads: MutableList<UploadResponse>)
    fun injectVideo(path: String)
    fun injectVoice(path: String)
    fun clearPics()
    fun postPicOrVoice()
    fun postVoice()
    fun postSecret()

    fun toRoom()
}
