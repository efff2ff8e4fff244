/*
 * Sets horizontal gaps for grid items in a sectioned list and adds mTop below every item. Each
 * item is placed in a column by counting from lastGroupPosition. The first and last columns get
 * mPadding on their outer side, and the rest of the free width goes on their inner side.
 */
package com.branoto.mm.view.main.community

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.remote.api.response.community.PlateGroupSection

class CommunityRightDecoration(
    val callback: ICommunityDecorationCallback,
    val mTop: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Adapter position that column counting starts from; nothing in this class changes it, so the
     * caller must keep it current.
     */
    var lastGroupPosition = 0
    var mPadding = 0

    /**
     * Builder-style setter that returns this, so it can be chained right after construction.
     */
    fun setParentPaddingLeftAndRight(padding: Int): CommunityRightDecoration {
        mPadding = padding
        return this
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val currentPosition = parent.getChildAdapterPosition(view)
        val bean =
            callback.getSectionByPosition(currentPosition)
        // Only sections with a non-null t in a grid layout get column spacing.
        if (bean.t != null && parent.layoutManager != null && parent.layoutManager is GridLayoutManager) {
            val gridLayoutManager = parent.layoutManager as GridLayoutManager
            val columnCount = gridLayoutManager.spanCount
            // 获取布局宽度
            val width = gridLayoutManager.width
            val childWidth = view.layoutParams.width
            // 宽度减去（每个条目的宽度 * 列数）除以列数剩下的宽度就是Item的间距
            val itemOffset = (width - childWidth * columnCount) / columnCount
            val halfOffset = itemOffset / 2
            var left = halfOffset
            var right = halfOffset
            // With mPadding 20 and the example above, remainder 1 gives left 20 and right 40,
            // remainder 0 gives left 40 and right 20, and any other remainder gives 30 on each
            // side. Left and right always add up to itemOffset.
            val remainder = (currentPosition - lastGroupPosition) % columnCount
            when (remainder) {
                0 -> {
                    right = mPadding
                    left = itemOffset - right
                }
                1 -> {
                    left = mPadding
                    right = itemOffset - left
                }
                else -> {
                    left = halfOffset
                    right = halfOffset
                }
            }
            outRect.set(left, 0, right, mTop)
        } else {
            // Items without t, or lists not using a grid, get only the bottom gap.
            outRect.set(0, 0, 0, mTop)
        }
    }

    interface ICommunityDecorationCallback {
        fun getSectionByPosition(position: Int): PlateGroupSection
    }

}
