/*
 * Fills an ImageConfigImpl builder for one paid user's avatar: the target ImageView and that
 * user's avatar URL, each handed over as a lambda.
 */
package com.branoto.mm.view.secret.secretdetail

import android.widget.ImageView

import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.remote.api.response.secret.PayedUser

internal class PayedUserAvatarConfigurer(
    private val imageView: ImageView,
    private val payedUser: PayedUser
) : Function1<ImageConfigImpl.Builder, Unit> {
    override fun invoke(it: ImageConfigImpl.Builder) {
        it.imageView { this@PayedUserAvatarConfigurer.imageView }
        it.url { payedUser.avatar }
    }
}
