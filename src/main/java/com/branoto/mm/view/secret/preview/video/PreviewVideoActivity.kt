/*
 * Plays a video whose address comes in the "videoUrl" intent extra, using a Jzvd player whose
 * thumbnail is loaded through ImageLoader, and ties playback to the activity lifecycle and the
 * back key.
 */
package com.branoto.mm.view.secret.preview.video

import cn.jzvd.Jzvd
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_preview_video.*

class PreviewVideoActivity: BaseActivity() {

    override fun loadData(isRefresh: Boolean) {
        // When the extra is missing, neither the player nor the thumbnail is set up.
        intent.getStringExtra("videoUrl")?.let {
            intent.getStringExtra("videoUrl")?.let { thumbUrl->
                videoPlayer.setUp(it,"",0)
                ImageLoader.load(mContext,ImageConfigImpl.Builder {
                    imageView { videoPlayer.thumbImageView }
                    url { thumbUrl }
                }.build())
            }
        }
    }

    override fun bindListener() {
        super.bindListener()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        // Stops every Jzvd player when the activity leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if(Jzvd.backPress()){
            return
        }
        super.onBackPressed()
    }

    override fun getLayoutId() = R.layout.activity_preview_video

    override fun initView() {
    }
}
