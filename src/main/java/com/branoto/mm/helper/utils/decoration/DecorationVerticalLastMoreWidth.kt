/*
 * Puts #f5f5f5 gaps below list items: 1dp under most items, 12dp under the second-to-last and none
 * under the last. getItemOffsets reserves each gap by adapter position, and onDraw paints the same
 * heights into it.
 */
package com.branoto.mm.helper.utils.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.helper.utils.DensityUtil

class DecorationVerticalLastMoreWidth : RecyclerView.ItemDecoration() {
    val mPaint: Paint

    init {
        mPaint = Paint()
        mPaint.color = Color.parseColor("#f5f5f5")
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Offsets need the item total, so a RecyclerView with no adapter throws
        // NullPointerException here.
        val itemCount = parent.adapter?:throw  NullPointerException()
        val itemTotal = itemCount.itemCount-1
        var postion = parent.getChildAdapterPosition(view)
        val width:Int
        // With 10 items, itemTotal is 9: position 8 gets 12dp, position 9 gets 0, and every other
        // position gets 1dp. With one item, position 0 matches itemTotal and gets 0.
        when(postion){
            itemTotal-1 -> width = DensityUtil.dp2pxInt(parent.context, 12f)
            itemTotal -> width = 0
            else -> width = DensityUtil.dp2pxInt(parent.context, 1f)
        }
        outRect.set(0, 0, 0, width)

    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val itemCount = parent.childCount
        // Fill heights mirror getItemOffsets and are chosen by adapter position.
        val total = parent.adapter?.itemCount ?: 0
        for (i in 0 until itemCount) {
            val view = parent.getChildAt(i)
            val bottom = view.bottom.toFloat()
            val right = view.right.toFloat()
            val left = view.left.toFloat()
            var viewWidth:Float
            val position = parent.getChildAdapterPosition(view)
            if (position == total-2) {
                viewWidth = DensityUtil.dp2px(parent.context, 12f)
            }else{
                viewWidth = DensityUtil.dp2px(parent.context, 1f)
            }
            // This check runs after the 12dp case, so the last item always ends with a zero-height
            // fill, even in a one-item list.
            if (position == total-1){
                viewWidth = 0f
            }
            // The fill starts at the item's bottom edge and spans its full width, covering the gap
            // that getItemOffsets reserved.
            c.drawRect(left, bottom, right, view.bottom + viewWidth, mPaint)
        }

    }

}
