/*
 * Shows a video player for a URL and cover image set on the fragment before its view is
 * initialised, and loads the cover into the player's thumbnail through ImageLoader. Nothing is
 * shown unless both URLs are set, and loadData does nothing.
 */
package com.branoto.mm.view.secret.secretdetail.video

import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.view.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_video.view.*

class VideoFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    override fun initView() {
        // Both fields must be assigned before initView runs; if either is null the player is not
        // set up at all, and the `!!` below relies on this check.
        if (mVideoUrl != null && mVideoCoverUrl != null) {
            requireView().videoPlayer.setUp(mVideoUrl, "", 0)
            ImageLoader.load(
                this, ImageConfigImpl.Builder {
                    imageView { requireView().videoPlayer.thumbImageView }
                    url { mVideoCoverUrl!! }
                }.build()
            )
        }
    }

    var mVideoUrl: String? = null
    var mVideoCoverUrl: String? = null

    override fun loadData(isRefresh: Boolean) {
    }

}
