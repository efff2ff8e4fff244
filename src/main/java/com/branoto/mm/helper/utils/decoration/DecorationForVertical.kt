/*
 * Spreads the spare width of each GridLayoutManager cell across horizontal item offsets, and adds
 * a top gap of mTop to every row after the first. Other layout managers get no offsets.
 */
package com.branoto.mm.helper.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DecorationForVertical(val mViewWith: Int, val mTop: Int) : RecyclerView.ItemDecoration() {
    var mPadding: Int = 0

    /**
     * Returns this, so the call can be chained after the constructor.
     */
    fun setParentPaddingLeftAndRight(padding: Int) :DecorationForVertical{
        mPadding = padding
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        if (parent.layoutManager == null || parent.layoutManager !is GridLayoutManager) {
            return
        }
        val layoutManager = parent.layoutManager as GridLayoutManager
        val spanCount = layoutManager.spanCount
        val width = layoutManager.width
        // Example: width 1080, spanCount 3, mViewWith 300 and mPadding 20 give a spacing of 60.
        // The first column gets left 20 and right 40, the last column gets left 40 and right 20,
        // and middle columns get 30 on each side.
        var spacing = width / spanCount - mViewWith
        var left = 0
        var right = 0
        var top = 0
        val bottom = 0
        if (childAdapterPosition % spanCount == 0) {
            left = mPadding
            right = spacing - mPadding
        } else if (childAdapterPosition % spanCount == spanCount - 1) {
            left = spacing - mPadding
            right = mPadding
        } else {
            spacing /= 2
            left = spacing
            right = spacing
        }
        // Integer division gives the row index, so row 0 has no top offset and every later row
        // gets mTop.
        if (childAdapterPosition / spanCount > 0) {
            top = mTop
        }
        outRect.set(left, top, right, bottom)
    }
}
