/*
 * Loads images into ImageView targets with Glide in plain, circle, bordered-circle and
 * rounded-corner styles, each offered for a Context or a Fragment. Every method first checks that
 * the config holds a view with a context. The Context variants also call isActivityDestroy and
 * skip the request when no live Activity stands behind the context. The Fragment variants skip
 * that check and hand the fragment to Glide.with, which ties the request to the fragment's
 * lifecycle. loadNativeAd builds a plain config for a fixed local file and sends it through the
 * Context load.
 */
package com.branoto.mm.helper.image

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import java.io.File
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.koin.core.KoinComponent

@Suppress("unused")
object ImageLoader : KoinComponent {

    /**
     * Applies the placeholder from the config. With notCache true it adds a signature built from
     * the current time, so the cache key differs on each call and an earlier cached result for the
     * same url is not matched.
     */
    fun load(context: Context, config: ImageConfigImpl, notCache: Boolean = false) {
        if (config.imageView != null && !isActivityDestroy(context) && config.imageView?.context != null) {
            val options = RequestOptions()
                .placeholder(config.placeHolder)
            if (notCache) {
                options.signature(ObjectKey(System.currentTimeMillis()))
            }
            Glide.with(context)
                .load(config.url)
                .apply(options)
                .into(config.imageView!!)
        }
    }

    /**
     * Works like the Context load but has no activity check, because Glide.with(fragment) already
     * binds the request to the fragment.
     */
    fun load(fragment: Fragment, config: ImageConfigImpl, notCache: Boolean = false) {
        if (config.imageView != null && config.imageView?.context != null) {
            val options = RequestOptions()
                .placeholder(config.placeHolder)
            if (notCache) {
                options.signature(ObjectKey(System.currentTimeMillis()))
            }
            Glide.with(fragment)
                .load(config.url)
                .apply(options)
                .into(config.imageView!!)
        }
    }

    /**
     * Uses Glide's circle crop only, and unlike load it sets no placeholder.
     */
    fun loadCircle(context: Context, config: ImageConfigImpl) {
        if (config.imageView != null && !isActivityDestroy(context) && config.imageView?.context != null) {
            Glide.with(context)
                .load(config.url)
                .apply(RequestOptions.circleCropTransform())
                .into(config.imageView!!)
        }
    }

    fun loadCircle(fragment: Fragment, config: ImageConfigImpl) {
        if (config.imageView != null && config.imageView?.context != null) {
            Glide.with(fragment)
                .load(config.url)
                .apply(RequestOptions.circleCropTransform())
                .into(config.imageView!!)
        }
    }

    /**
     * Center-crops the image, then applies CircleBorderTransform with the border width and color
     * taken from the config.
     */
    fun loadCircleBorder(context: Context, config: CircleBorderImageConfig) {
        if (config.imageView != null && !isActivityDestroy(context) && config.imageView?.context != null) {
            Glide.with(context)
                .load(config.url)
                .apply(
                    RequestOptions().apply {
                        centerCrop()
                        transform(CircleBorderTransform(config.borderWidth, config.borderColor))
                    }
                )
                .into(config.imageView!!)
        }
    }

    fun loadCircleBorder(fragment: Fragment, config: CircleBorderImageConfig) {
        if (config.imageView != null && config.imageView?.context != null) {
            Glide.with(fragment)
                .load(config.url)
                .apply(
                    RequestOptions().apply {
                        centerCrop()
                        transform(CircleBorderTransform(config.borderWidth, config.borderColor))
                    }
                )
                .into(config.imageView!!)
        }
    }

    /**
     * Rounds the corners with config.radio as the radius and a margin of 0, with no placeholder
     * and no center crop.
     */
    fun loadCorners(context: Context, config: CornersImageConfig) {
        if (config.imageView != null && !isActivityDestroy(context) && config.imageView?.context != null) {
            Glide.with(context)
                .load(config.url)
                .apply(
                    RequestOptions
                        .bitmapTransform(RoundedCornersTransformation(config.radio, 0))
                )
                .into(config.imageView!!)
        }
    }

    fun loadCorners(fragment: Fragment, config: CornersImageConfig) {
        if (config.imageView != null && config.imageView?.context != null) {
            Glide.with(fragment)
                .load(config.url)
                .apply(
                    RequestOptions
                        .bitmapTransform(RoundedCornersTransformation(config.radio, 0))
                )
                .into(config.imageView!!)
        }
    }

    /**
     * Does nothing if the view is null, if it has no context, or if no live Activity backs the
     * context.
     */
    fun loadNativeAd(context: Context, iv: ImageView?) {
        if (iv == null || iv.context == null || isActivityDestroy(context)) return
        // Reads pictures/ad.jpg from the app's external files, where SDFileHelper saves it.
        // notCache stays false, so Glide can keep serving a cached copy for this path.
        val path = "${context.getExternalFilesDir(null)}${File.separator}pictures${File.separator}ad.jpg"
        // The builder sets only the view and the local path as the url, so everything else keeps
        // ImageConfigImpl's defaults.
        load(
            context,
            ImageConfigImpl.Builder {
                imageView { iv }
                url { path }
            }.build()
        )
    }

    // Walks the wrapped contexts looking for an activity that is still alive.
    private fun isActivityDestroy(c: Context?): Boolean {
        var context = c
        if (context != null) {
            // Unwraps through baseContext until it reaches a context that is not a wrapper. For
            // example, a ContextThemeWrapper around a live Activity returns false on the second
            // step.
            while (context is ContextWrapper) {
                if (context is Activity && !context.isDestroyed) {
                    return false
                }
                context = context.baseContext
            }
        }
        // Reached for a null context or when no live Activity was found, such as with an
        // Application context, so every Context-based load skips its request.
        return true
    }
}
