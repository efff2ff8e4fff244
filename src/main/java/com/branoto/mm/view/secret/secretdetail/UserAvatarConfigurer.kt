/*
 * Fills a rounded-corner image builder for a user's avatar. The URL and the userIcon view are
 * assigned directly as properties, while the radius, 3 dp converted to pixels, is passed as a
 * lambda.
 */
package com.branoto.mm.view.secret.secretdetail

import android.widget.ImageView

import com.branoto.mm.R
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.remote.api.response.secret.User

internal class UserAvatarConfigurer(
    private val activity: SecretDetailActivity,
    private val user: User
) :
    Function1<CornersImageConfig.Builder, Unit> {
    override fun invoke(builder: CornersImageConfig.Builder) {
        builder.url = user.avatar
        builder.imageView = activity.findViewById<ImageView>(R.id.userIcon)
        builder.radius { DensityUtil.dp2pxInt(activity, 3f) }
    }
}
