/*
 * View extensions look up a string, drawable or colour resource through the view's own resources
 * and context.
 */
package com.branoto.mm.helper.extens

import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat

fun View.string(stringId: Int): String = resources.getString(stringId)

fun View.drawable(drawableId: Int): Drawable? = ContextCompat.getDrawable(this.context, drawableId)

fun View.color(colorId: Int): Int = ContextCompat.getColor(this.context, colorId)
