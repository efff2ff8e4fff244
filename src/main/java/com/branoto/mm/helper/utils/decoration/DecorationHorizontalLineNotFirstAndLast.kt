/*
 * Draws a full-width 1dp #e5e5e5 line under each item except the last. getItemOffsets reserves
 * that 1dp below every item but the adapter's final one, and onDraw fills the gap.
 */
package com.branoto.mm.helper.utils.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.helper.utils.DensityUtil

/**
 * 不是第一个和最后一个，之间添加横线
 */
class DecorationHorizontalLineNotFirstAndLast : RecyclerView.ItemDecoration() {
    val mPaint: Paint

    init {
        mPaint = Paint()
        mPaint.color = Color.parseColor("#e5e5e5")
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Drawing stops one short of childCount, so the last child in layout order is drawn
        // without a line.
        val itemCount = parent.childCount - 1
        for (i in 0 until itemCount) {
            val view = parent.getChildAt(i)
            val bottom = view.bottom.toFloat()
            val right = view.right.toFloat()
            val left = view.left.toFloat()
            // The rectangle spans the item's full width, from its bottom edge to 1dp below it.
            c.drawRect(left, bottom, right, view.bottom + DensityUtil.dp2px(parent.context, 1f), mPaint)
        }

    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemCount = state.itemCount
        // The adapter's last position gets a zero offset, so no gap follows the final item.
        if (parent.getChildAdapterPosition(view) == itemCount - 1) {
            return
        }
        outRect.set(0, 0, 0, DensityUtil.dp2px(parent.context, 1f).toInt())
    }
}
