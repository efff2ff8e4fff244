package com.branoto.mm.helper.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * For a grid of items mViewWidth wide: the spare width is shared evenly, so the gaps between the
 * items and at both edges are equal. Every row after the first gets mTop above it. Only a
 * GridLayoutManager gets offsets.
 */
open class DecorationForAverage(val mViewWidth: Int, val mTop: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = layoutManager.spanCount
        val width = layoutManager.width - layoutManager.paddingLeft - layoutManager.paddingRight
        val column = position % spanCount
        // Example: width 1080 and 3 items of 300 give a gap of 45 everywhere. Each cell is 360
        // wide, so the lefts are 45, 30, 15 and the rights 15, 30, 45.
        val gap = ((width - spanCount * mViewWidth) / (spanCount + 1)).coerceAtLeast(0)
        val cellWidth = width / spanCount
        val left = gap + column * (mViewWidth + gap) - column * cellWidth
        val right = cellWidth - mViewWidth - left
        val top = if (position / spanCount > 0) mTop else 0
        outRect.set(left, top, right, 0)
    }
}
