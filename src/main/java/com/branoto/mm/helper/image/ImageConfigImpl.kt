/*
 * Plain image load request holding only a url, target view and placeholder, built through a
 * lambda-configured Builder.
 */
package com.branoto.mm.helper.image

import android.widget.ImageView

open class ImageConfigImpl private constructor(
    url: String,
    imageView: ImageView?,
    placeholder: Int,
) : BaseImageConfig(url, imageView, placeholder) {

    private constructor(builder: Builder) : this(builder.url, builder.imageView, builder.placeholder)

    class Builder(init: (Builder.() -> Unit)) {
        lateinit var url: String
        lateinit var imageView: ImageView
        var placeholder: Int = 0

        // Each setter evaluates its lambda once and returns the builder, so calls can chain.
        fun url(init: (Builder.() -> String)) = apply { url = init() }
        fun imageView(init: (Builder.() -> ImageView)) = apply { imageView = init() }
        fun placeHolder(init: (Builder.() -> Int)) = apply { placeholder = init() }

        // Throws UninitializedPropertyAccessException if url or imageView was never set, since
        // both are lateinit.
        fun build() = ImageConfigImpl(this)

        init {
            init()
        }

    }
}
