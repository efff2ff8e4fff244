/*
 * Base holder for the image url, target view and placeholder id, shared by the builder-made
 * configs.
 */
package com.branoto.mm.helper.image

import android.widget.ImageView

open class BaseImageConfig(var url: String, // 这里写的是var url: String 是kotlin这边构造函数里面直接定义成员变量的方式，等同于定义成员变量和构造函数中的set方法
                           var imageView: ImageView?, var placeHolder: Int) {
}
