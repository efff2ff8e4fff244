/*
 * Separates list items with a band: getItemOffsets reserves 6dp below each item view, and onDraw
 * paints that space across the child's own left-to-right width, not the whole list's.
 */
package com.branoto.mm.view.main.home

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.helper.utils.DensityUtil

/**
 * Secret list: a 6dp grey band under every item, separating the cards.
 */
class HomeRecyclerDecoration : RecyclerView.ItemDecoration() {
    private val mPaint = Paint().apply { color = Color.parseColor("#f5f5f5") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Only the bottom inset is set, so each item keeps its left, right and top edges.
        outRect.set(0, 0, 0, DensityUtil.dp2pxInt(parent.context, 6f))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val height = DensityUtil.dp2px(parent.context, 6f)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The band starts at the child's bottom edge, inside the inset reserved for it.
            val top = child.bottom.toFloat()
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + height, mPaint)
        }
    }
}
