/*
 * Supplies the target view for a rounded-corner image builder by looking up roomIcon in the
 * activity; the builder is not read.
 */
package com.branoto.mm.view.secret.secretdetail

import android.widget.ImageView

import com.branoto.mm.R
import com.branoto.mm.helper.image.CornersImageConfig

internal class RoomIconProvider(
    private val activity: SecretDetailActivity
) : Function1<CornersImageConfig.Builder, ImageView> {
    override fun invoke(builder: CornersImageConfig.Builder): ImageView {
        return activity.findViewById(R.id.roomIcon)
    }
}
