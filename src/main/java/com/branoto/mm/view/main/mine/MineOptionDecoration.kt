package com.branoto.mm.view.main.mine

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.helper.utils.DensityUtil

class MineOptionDecoration : RecyclerView.ItemDecoration() {
    /**
     * Gap bands and divider lines both use this paint, so its colour comes from setColor.
     */
    var mPaint: Paint = Paint()
    fun setColor(@ColorInt color: Int) {
        mPaint.color = color
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Adapter positions 0, 2 and 4 get a 6dp gap above them, and all other rows get none.
        val offset = when(position) {
            0 -> {
                DensityUtil.dp2pxInt(parent.context, 6f)
            }
            2, 4 -> {
                DensityUtil.dp2pxInt(parent.context, 6f)
            }
            else-> {
                0
            }
        }

        outRect.set(0, offset, 0, 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // Rows are matched here by adapter position, not child index. Adapter positions 0, 2 and
        // 4 get a 6dp band filling the space just above their top. Others get a 1dp line ending at
        // their top, starting 12dp in from the left.
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            val top = child.top.toFloat()
            val bottom = child.bottom
            val right = child.right.toFloat()
            val left = child.left.toFloat()
            when(parent.getChildAdapterPosition(child)) {
                0,2,4 -> {
                    canvas.drawRect(left, top - DensityUtil.dp2pxInt(parent.context, 6f), right, top, mPaint)
                }
                else -> {
                    val lineHeight = DensityUtil.dp2pxInt(parent.context, 1f)
                    canvas.drawRect(left + DensityUtil.dp2pxInt(parent.context, 12f), top - lineHeight, right, top, mPaint)
                }
            }
        }
    }
}
