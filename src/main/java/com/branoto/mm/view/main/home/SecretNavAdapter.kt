/*
 * Maps each SecretsNavTag to one of three view types by its type string. Line items show as
 * "#text" headers, and post and room items share one selectable label layout. An inner
 * ItemDecoration is created on first request and then cached. It spaces grid cells by column and
 * restarts the column count after the line item whose position it records while computing offsets.
 * resetDecoration clears that recorded position.
 */
package com.branoto.mm.view.main.home

import android.graphics.Rect
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.main.home.SecretsNavTag

import java.util.ArrayList

class SecretNavAdapter : BaseQuickAdapter<SecretsNavTag, BaseViewHolder>(ArrayList()) {
    private val TYPE_POSTS = "posts"
    private val TYPE_LINE = "line"
    private val TYPE_ROOM = "room"

    val ITEM_TYPE_POST = 1
    val ITEM_TYPE_LINE = 2
    val ITEM_TYPE_ROOM = 3

    var tabIndex: Int = RecyclerView.NO_POSITION

    init {
        // 设置一个多布局返回器
        @Suppress("deprecation")
        multiTypeDelegate = object : MultiTypeDelegate<SecretsNavTag>() {
            // A null item or an unknown type falls back to ITEM_TYPE_POST, so every item resolves
            // to a registered layout.
            override fun getItemType(t: SecretsNavTag?): Int =
                when (t?.type) {
                    TYPE_POSTS -> ITEM_TYPE_POST
                    TYPE_LINE -> ITEM_TYPE_LINE
                    TYPE_ROOM -> ITEM_TYPE_ROOM
                    else -> ITEM_TYPE_POST
                }

        }
        // ROOM reuses the post layout, so convert's else branch binds navTv for both post and room
        // items.
        multiTypeDelegate.registerItemType(ITEM_TYPE_POST, R.layout.item_home_nav_post)
                .registerItemType(ITEM_TYPE_LINE, R.layout.item_home_nav_line)
                .registerItemType(ITEM_TYPE_ROOM, R.layout.item_home_nav_post)
    }


    override fun convert(helper: BaseViewHolder?, item: SecretsNavTag?) {
        if (helper == null)
            return

        when (helper.itemViewType) {
            ITEM_TYPE_LINE -> {
                // For example, text "music" is shown as "#music".
                helper.setText(R.id.lineTv, "#" + item?.text)
            }
            else -> {
                helper.getView<TextView>(R.id.navTv).let {
                    it.isSelected = item?.isSelected!!
                    it.text = item?.text
                }
            }
        }
    }


    /**
     * This is the shared decoration instance; getHomeNavDecoration fills it on first call.
     */
    var secretNavDecoration: SecretNavDecoration? = null

    fun resetDecoration() {
        // -1 equals NO_POSITION, so column counting uses raw indexes again until a line item's
        // offsets are recomputed.
        secretNavDecoration?.linePosition = -1
    }

    /**
     * Later calls return the cached instance and ignore their arguments.
     */
    fun getHomeNavDecoration(mViewWith: Float, mTop: Int): SecretNavDecoration {
        if (secretNavDecoration == null)
            secretNavDecoration = SecretNavDecoration(mViewWith, mTop)
        return secretNavDecoration!!
    }

    inner class SecretNavDecoration(val mViewWith: Float, val mTop: Int) : RecyclerView.ItemDecoration() {
        var mPadding = 0
        var linePosition = RecyclerView.NO_POSITION

        fun setParentPaddingLeftAndRight(padding: Int): SecretNavDecoration {
            mPadding = padding
            return this
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            val index = parent.getChildAdapterPosition(view)
            // A line item records its position and gets only left padding and a top gap, with no
            // right offset.
            if (getItemViewType(index) == ITEM_TYPE_LINE) {
                linePosition = index
                outRect.set(mPadding, mTop, 0, 0)
                return
            }

            // With a non-grid layout manager, non-line items get no offsets.
            if (parent.layoutManager == null || parent.layoutManager !is GridLayoutManager)
                return

            val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
            // Spare space per column: width 900, spanCount 3 and mViewWith 250 give 300 - 250 =
            // 50.
            val mSurplusWidth = ((parent.layoutManager as GridLayoutManager).width / spanCount - mViewWith).toInt()
            var mSpanIndex = index % spanCount

            // Items after the line item restart their column count from the line
            if (linePosition != RecyclerView.NO_POSITION && index > linePosition) {
                // The restart applies only once the line item's offsets have been computed;
                // linePosition 4 and index 5 give column 0.
                mSpanIndex = (index - linePosition - 1) % spanCount
            }


            var mPreLeft = 0
            var mPreRight = 0
            // With surplus 50 and padding 10, column 0 gets 10/40, column 1 gets 25/25 and column
            // 2 gets 40/10. Any other column gets no horizontal offset.
            when (mSpanIndex) {
                0 -> {
                    mPreLeft = mPadding
                    mPreRight = mSurplusWidth - mPreLeft
                }
                1 -> {
                    mPreLeft = mSurplusWidth / 2
                    mPreRight = mPreLeft
                }
                2 -> {
                    mPreRight = mPadding
                    mPreLeft = mSurplusWidth - mPreRight
                }
            }

            // The top gap uses the raw index, not the restarted column, so only the first
            // spanCount positions get no top gap.
            outRect.set(mPreLeft, if (index / spanCount > 0) mTop else 0, mPreRight, 0)
        }
    }
}
