/*
 * Generic bottom list dialog: any items implementing SingleDialogContent are listed, each row
 * showing its getContent() text. Setters store the title, title visibility and decoration until
 * afterStartDeploy applies them to the inflated views. setData instead writes straight into the
 * adapter. A tap sends only the row position to the SingleDialogClickListener, and callers recover
 * the typed item through getItemData. When mItemClickedDismiss is true, the dialog closes after
 * each tap.
 */
package com.branoto.mm.helper.dialog.single

import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.bottom.BottomWidthMatchDialog

import kotlinx.android.synthetic.main.dialog_single_list.view.*

open class SingleListDialog<T : SingleDialogContent> : BottomWidthMatchDialog() {

    // Subclasses may clear this so that a tap selects a row without closing the dialog.
    protected var mItemClickedDismiss = true
    protected var mSingleListener: SingleDialogClickListener? = null
    // Built with the dialog so that data can be loaded before the views are inflated.
    protected var mAdapter: Adapter = Adapter()
    private var mTitle = ""
    private var mTitleVisibility = View.VISIBLE
    private var mDecoration: RecyclerView.ItemDecoration? = null

    override fun afterStartDeploy() {
        view.singleRecycler.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            // Applied only when setDecoration ran earlier; a decoration set afterwards is ignored.
            mDecoration?.let {
                addItemDecoration(it)
            }
        }
        view.titleTv.text = mTitle
        view.titleTv.visibility = mTitleVisibility
        // The listener runs before dismiss, so it can still read data through getItemData.
        mAdapter.setOnItemClickListener { _, _, position ->
            mSingleListener?.onSingleClick(position)
            if (mItemClickedDismiss) {
                dismiss()
            }
        }
    }

    // Swaps the whole list for the new one in order; an empty list leaves no rows.
    fun setData(data: List<T>): SingleListDialog<T> {
        mAdapter.data.clear()
        mAdapter.data.addAll(data)
        return this
    }

    // Returns the typed item for a position from the listener and throws if that position is out
    // of range.
    fun getItemData(position: Int): T = mAdapter.data[position]

    fun setOnSingleListener(singleListener: SingleDialogClickListener) {
        mSingleListener = singleListener
    }

    fun setTitle(t: String) {
        mTitle = t
    }

    // Returns the stored title even when hideTitle has hidden it.
    fun getTitle(): String {
        return mTitle
    }

    fun hideTitle() {
        mTitleVisibility = View.GONE
    }

    fun setDecoration(decoration: RecyclerView.ItemDecoration) {
        mDecoration = decoration
    }

    override fun getDialogHeight(): Int {
        return WRAP_CONTENT
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_single_list
    }

    inner class Adapter :
            BaseQuickAdapter<T, BaseViewHolder>(
                    R.layout.item_single_list,
                    arrayListOf()
            ) {
        /**
         * Row text comes from the item's getContent(), so every T controls its own label.
         */
        override fun convert(helper: BaseViewHolder?, item: T) {
            helper?.setText(R.id.singleContentTv, item.getContent())
        }
    }
}
