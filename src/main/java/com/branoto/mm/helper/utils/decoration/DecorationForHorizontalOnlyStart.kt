package com.branoto.mm.helper.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * For a horizontal list: mStart before every item, nothing on the other sides.
 */
class DecorationForHorizontalOnlyStart(val mStart: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.set(mStart, 0, 0, 0)
    }
}
