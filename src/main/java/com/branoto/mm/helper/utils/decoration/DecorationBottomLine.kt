/*
 * Draws a 1dp #e5e5e5 divider under list items, inset 12dp from each side. getItemOffsets reserves
 * that 1dp below every item except the adapter's last one, and onDraw paints into that gap.
 */
package com.branoto.mm.helper.utils.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.helper.utils.DensityUtil

class DecorationBottomLine : RecyclerView.ItemDecoration() {
    val mPaint: Paint

    init {
        mPaint = Paint()
        mPaint.color = Color.parseColor("#e5e5e5")
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Subtracting one means the last child in layout order gets no line: with 5 visible
        // children, only indices 0 to 3 are drawn.
        val itemCount = parent.childCount - 1
        for (i in 0 until itemCount) {
            val view = parent.getChildAt(i)
            val bottom = view.bottom.toFloat()
            val right = view.right.toFloat() - DensityUtil.dp2px(parent.context, 12f)
            val left = view.left.toFloat() + DensityUtil.dp2px(parent.context, 12f)
            // The rectangle runs from the item's bottom edge to 1dp below it, which is the gap
            // that getItemOffsets reserved.
            c.drawRect(left, bottom, right, view.bottom + DensityUtil.dp2px(parent.context, 1f), mPaint)
        }

    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemCount = state.itemCount
        // 最后一个不添加
        if (parent.getChildAdapterPosition(view) == itemCount - 1) {
            return
        }
        outRect.set(0, 0, 0, DensityUtil.dp2px(parent.context, 1f).toInt())
    }
}
