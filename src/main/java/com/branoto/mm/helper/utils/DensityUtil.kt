package com.branoto.mm.helper.utils

import android.content.Context

/**
 * dp to pixel conversion with the context's display density.
 */
object DensityUtil {

    fun dp2px(context: Context, dpValue: Float): Float {
        return dpValue * context.resources.displayMetrics.density
    }

    /**
     * Rounded to the nearest pixel.
     */
    fun dp2pxInt(context: Context, dpValue: Float): Int {
        return (dp2px(context, dpValue) + 0.5f).toInt()
    }

    fun dp2pxInt(context: Context, dpValue: Int): Int {
        return dp2pxInt(context, dpValue.toFloat())
    }
}
