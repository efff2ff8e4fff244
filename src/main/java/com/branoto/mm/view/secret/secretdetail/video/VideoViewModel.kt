/*
 * View model for the video screen; it holds a VideoPresenter but adds no behavior.
 */
package com.branoto.mm.view.secret.secretdetail.video

import com.branoto.mm.viewmodel.BaseViewModel

class VideoViewModel(private val presenter: VideoPresenter): BaseViewModel() {

}
