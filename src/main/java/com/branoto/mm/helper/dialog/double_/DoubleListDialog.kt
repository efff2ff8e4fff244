/*
 * Shows a bottom sheet with a titled left list and right list, each backed by a BaseQuickAdapter
 * over caller-supplied items. Callers fill in the title, data and both listeners through the
 * setters. This must happen before afterStartDeploy reads the title and before any row is clicked.
 * A left click moves the single selection, which is tracked in selectedLeft and mirrored in each
 * item's isSelected flag, then reports the position; a right click only reports its position.
 */
package com.branoto.mm.helper.dialog.double_

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.DoubleDialogLeftClickListener
import com.branoto.mm.helper.dialog.DoubleDialogRightClickListener
import com.branoto.mm.helper.dialog.bottom.BottomWidthMatchDialog

/**
 * 展示双列表
 */
class DoubleListDialog<Left : DoubleDialogLeftContent, Right : DoubleDialogRightContent> : BottomWidthMatchDialog() {

    /**
     * Public so callers can reach the adapters directly; each starts empty and is filled by the
     * set*Data methods.
     */
    var mLeftAdapter: LeftAdapter = LeftAdapter()
    var mRightAdapter: RightAdapter = RightAdapter()
    /**
     * Index of the selected left row; -1 means no left row has been clicked yet.
     */
    private var selectedLeft = -1
    /**
     * lateinit, so a left click before setOnLeftClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLeftListener: DoubleDialogLeftClickListener
    private lateinit var mRightListener: DoubleDialogRightClickListener
    private lateinit var mTitle: String

    override fun getLayoutId(): Int = R.layout.dialog_double_list

    override fun afterStartDeploy() {
        view!!.findViewById<TextView>(R.id.titleTv).text = mTitle
        // Example: with row 2 selected, clicking row 5 clears item 2's flag, sets item 5's,
        // redraws both rows and stores 5 in selectedLeft.
        mLeftAdapter.setOnItemClickListener { adapter, view, position ->
            // 取消上一次选中的左侧条目
            if (selectedLeft != -1)
                (mLeftAdapter.data[selectedLeft] as DoubleDialogLeftContent).isSelected = false
            mLeftAdapter.notifyItemChanged(selectedLeft)
            (mLeftAdapter.data[position] as DoubleDialogLeftContent).isSelected = true
            mLeftAdapter.notifyItemChanged(position)
            selectedLeft = position
            mLeftListener.onLeftClick(position)
        }
        mRightAdapter.setOnItemClickListener { _, _, position ->
            mRightListener.onRightClick(position)
        }
        view!!.findViewById<RecyclerView>(R.id.leftRecycler).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mLeftAdapter
            layoutManager = LinearLayoutManager(context)
        }
        view!!.findViewById<RecyclerView>(R.id.rightRecycler).apply {
            adapter = mRightAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }


    inner class LeftAdapter : BaseQuickAdapter<Left, BaseViewHolder>(
        R.layout.item_double_left, ArrayList()
    ) {

        override fun convert(helper: BaseViewHolder?, item: Left) {
            helper?.apply {
                setText(R.id.doubleLeftTv, item.leftContent)
                (getView<View>(R.id.doubleLeftTv) as TextView).apply {
                    // Copies the model flag onto the view so recycled rows show the correct
                    // highlight.
                    isSelected = item.isSelected
                }
            }
        }
    }


    inner class RightAdapter : BaseQuickAdapter<Right, BaseViewHolder>(
        R.layout.item_double_right, ArrayList()
    ) {

        override fun convert(helper: BaseViewHolder?, item: Right) {
            helper?.apply {
                setText(R.id.doubleRightTv, item.rightContent)
            }
        }
    }

    /**
     * Replaces all left items and returns the dialog so setter calls can be chained.
     */
    fun setLeftData(data: List<Left>): DoubleListDialog<Left, Right> {
        mLeftAdapter.data.clear()
        mLeftAdapter.addData(data)
        return this
    }

    fun setRightData(data: List<Right>): DoubleListDialog<Left, Right> {
        mRightAdapter.data.clear()
        mRightAdapter.addData(data)
        return this
    }

    fun setOnLeftClickListener(l: DoubleDialogLeftClickListener) {
        mLeftListener = l
    }

    fun setOnRightClickListener(r: DoubleDialogRightClickListener) {
        mRightListener = r
    }

    fun setTitle(t: String) {
        mTitle = t
    }
}
