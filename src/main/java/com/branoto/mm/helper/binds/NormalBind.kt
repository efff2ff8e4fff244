/*
 * Loads a possibly null URL into an ImageView through Glide.
 */
package com.branoto.mm.helper.binds

import android.widget.ImageView

import com.bumptech.glide.Glide

fun bindUrl(imageView: ImageView, url: String?) {
    Glide.with(imageView.context).load(url).into(imageView)
}
