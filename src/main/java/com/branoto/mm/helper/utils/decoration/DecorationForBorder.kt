/*
 * Draws grid lines over the items in onDrawOver: one vertical line down the centre of the
 * RecyclerView, and one full-width horizontal line for every second child.
 */
package com.branoto.mm.helper.utils.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

class DecorationForBorder(val mTop: Int) : RecyclerView.ItemDecoration() {
    val mPaint: Paint = Paint()

    init {
        mPaint.color = Color.parseColor("#E5E5E5")
        mPaint.strokeWidth = 2f
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val top = 0
        val bottom = parent.height.toFloat()
        val left = 0
        val right = parent.width.toFloat()
        val center = right / 2

        // 中间竖线
        c.drawLine(center, top.toFloat(), center, bottom, mPaint)

        // 每行顶部横线
        var i = 0
        while (i < parent.childCount) {
            val childAt = parent.getChildAt(i)
            // The line is drawn mTop pixels above the child's top edge, so it sits in the spacing
            // above the row rather than on the item.
            val y = (childAt.top - mTop).toFloat()
            c.drawLine(left.toFloat(), y, right, y, mPaint)
            // Stepping by 2 draws at children 0, 2, 4 and so on, which gives one line per row when
            // the children are laid out two per row.
            i += 2
        }
    }
}
