/*
 * Follows the same builder pattern as the circle config, but carries one integer corner radius
 * instead of the border settings.
 */
package com.branoto.mm.helper.image

import android.widget.ImageView

class CornersImageConfig private constructor(
    url: String,
    imageView: ImageView?,
    placeholder: Int,
    val radio: Int
) : BaseImageConfig(url, imageView, placeholder) {

    /**
     * The builder's radius becomes the radio property, and placeholder and radius stay 0 when not
     * set.
     */
    private constructor(builder: Builder) : this(
        builder.url,
        builder.imageView,
        builder.placeholder,
        builder.radius
    )

    class Builder(init: (Builder.() -> Unit)) {
        lateinit var url: String
        lateinit var imageView: ImageView
        var placeholder: Int = 0
        var radius: Int = 0

        fun url(init: (Builder.() -> String)) = apply { url = init() }
        fun imageView(init: (Builder.() -> ImageView)) = apply { imageView = init() }
        fun placeHolder(init: (Builder.() -> Int)) = apply { placeholder = init() }
        fun radius(init: (Builder.() -> Int)) = apply { radius = init() }

        fun build() = CornersImageConfig(this)

        // Builder fields must be set in this lambda or by chained calls before build().
        init {
            init()
        }

    }
}
