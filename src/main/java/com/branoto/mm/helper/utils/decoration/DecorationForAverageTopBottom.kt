package com.branoto.mm.helper.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The even horizontal spacing of DecorationForAverage, with mTop above and mBottom below every
 * item, the first row included.
 */
class DecorationForAverageTopBottom(viewWidth: Int, top: Int, val mBottom: Int) : DecorationForAverage(viewWidth, top) {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top = mTop
        outRect.bottom = mBottom
    }
}
