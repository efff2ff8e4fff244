/*
 * Fills a rounded-corner image builder for one picture: the target view, the given URL and a 4 dp
 * corner radius converted through the activity.
 */
package com.branoto.mm.view.secret.secretdetail

import android.widget.ImageView

import com.branoto.mm.helper.image.CornersImageConfig

internal class PicImageConfigurer(
    private val imageView: ImageView,
    private val picUrl: String,
    private val activity: SecretDetailActivity
) : Function1<CornersImageConfig.Builder, Unit> {
    override fun invoke(it: CornersImageConfig.Builder) {
        it.imageView { this@PicImageConfigurer.imageView }
        it.url { picUrl }
        it.radius { activity.getDpInt(4) }
    }
}
