/*
 * Maps a color name or color string to an ARGB int, substituting a default for empty, unparseable
 * or white results.
 */
package com.branoto.mm.helper.utils

import android.graphics.Color
import android.util.Log

object ColorUtil {
    fun parseColor(colorString: String?, defaultColor: String = "#333333") :Int{
        // Empty or null input becomes white, so it takes the fallback at the end.
        val colorResult =  if(colorString.isNullOrEmpty()){
            Color.WHITE
        }else{
            when (colorString) {
                "red" -> Color.RED
                "blue" -> Color.parseColor("#408DE4")
                "green" -> Color.parseColor("#37BF7C")
                "pink" -> Color.parseColor("#FD6EB5")
                "banned" -> Color.rgb(0x77, 0x88, 0x99)
                "dead" -> Color.rgb(0x77, 0x88, 0x99)
                else -> {
                    try {
                        Color.parseColor(colorString)
                    } catch (e: Exception) {
                        Log.e(
                            "ColorUtil.parseColor",
                            "Parsing color failed $colorString"
                        )
                        Color.WHITE
                    }
                }
            }
        }
        // Any white result, including a literal "#FFFFFF", is re-parsed from defaultColor; that
        // inner call falls back to "#333333", so the recursion stops within two nested calls.
        return if (colorResult == Color.WHITE) parseColor(defaultColor) else colorResult
    }
}
