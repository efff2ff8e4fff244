/*
 * Describes a request to load a round image with a border. A Builder collects url, view,
 * placeholder, border width and colour through a lambda, and build() hands them through the
 * private constructors into the config.
 */
package com.branoto.mm.helper.image

import android.widget.ImageView

/**
 * 圆形图片
 */
open class CircleBorderImageConfig private constructor(
    url: String,
    imageView: ImageView?, placeholder: Int,
    val borderWidth: Float,
    val borderColor: Int
) : BaseImageConfig(url, imageView, placeholder) {
    private constructor(builder: Builder) : this(
        builder.url,
        builder.imageView,
        builder.placeholder,
        builder.borderWidth,
        builder.borderColor
    )

    class Builder(init: (Builder.() -> Unit)) {
        lateinit var url: String
        lateinit var imageView: ImageView
        var placeholder: Int = 0
        var borderWidth: Float = 0f
        var borderColor: Int = 0

        fun url(init: (Builder.() -> String)) = apply { url = init() }
        fun imageView(init: (Builder.() -> ImageView)) = apply { imageView = init() }
        fun placeHolder(init: (Builder.() -> Int)) = apply { placeholder = init() }
        fun borderWidth(init: (Builder.() -> Float)) = apply { borderWidth = init() }
        fun borderColor(init: (Builder.() -> Int)) = apply { borderColor = init() }

        fun build() = CircleBorderImageConfig(this)

        // Runs after the defaults above are assigned, so values set in the lambda are kept. url
        // and imageView must be set here or by chained calls, or build() throws on the lateinit
        // read.
        init {
            init()
        }

    }
}
