/*
 * Draws an ImageSpan's drawable centred vertically within the line's ascent-to-descent band.
 */
package com.branoto.mm.helper.utils.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import android.util.Log

class MyImageSpan(drawable: Drawable): ImageSpan(drawable) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val fm = paint.fontMetricsInt
        Log.e("测试：","(y + fm.descent + y + fm.ascent) / 2=${(y + fm.descent + y + fm.ascent) / 2 } ")
        Log.e("测试：","(b.getBounds().bottom + b.getBounds().top) / 2=${(drawable.bounds.bottom + drawable.bounds.top) / 2}")
        // Subtracts the drawable's centre from the text band's centre. For example, with y=100,
        // ascent=-40 and descent=10, the band centre is 85; with bounds from 0 to 30 the
        // drawable's centre is 15, so the shift is 70.
        val transY = (y + fm.descent + y + fm.ascent) / 2 - ((drawable.bounds.bottom + drawable.bounds.top) / 2)
        // Save and restore keep the translate from affecting later drawing on the canvas.
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
