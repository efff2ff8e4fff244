/*
 * Shows a bottom dialog that lists plain strings in a RecyclerView and reports the tapped position
 * to a SingleDialogClickListener. setData fills the adapter directly, while setTitle, hideTitle
 * and setDecoration only store values. afterStartDeploy later binds the adapter, a vertical layout
 * manager, the optional decoration and the title to the inflated views. Tapping a row notifies the
 * listener and, while mItemClickedDismiss is true, dismisses the dialog.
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

open class NormalSingleDialog : BottomWidthMatchDialog() {

    // Subclasses can set this to false to keep the dialog open after a tap.
    protected var mItemClickedDismiss = true
    protected var mSingleListener: SingleDialogClickListener? = null
    // Created together with the dialog, so setData can fill it before any view exists.
    protected var mAdapter: Adapter = Adapter()
    private var mTitle = ""
    private var mTitleVisibility = View.VISIBLE
    private var mDecoration: RecyclerView.ItemDecoration? = null

    override fun afterStartDeploy() {
        view.singleRecycler.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            // Added only if setDecoration was called before deploy.
            mDecoration?.let {
                addItemDecoration(it)
            }
        }
        view.titleTv.text = mTitle
        view.titleTv.visibility = mTitleVisibility
        // The listener receives only the position; getItemData maps it back to the string.
        mAdapter.setOnItemClickListener { _, _, position ->
            mSingleListener?.onSingleClick(position)
            if (mItemClickedDismiss) {
                dismiss()
            }
        }
    }

    // Clears the list and then refills it; returns this so calls can be chained.
    fun setData(data: List<String>): NormalSingleDialog {
        mAdapter.data.clear()
        mAdapter.data.addAll(data)
        return this
    }

    // Throws IndexOutOfBoundsException for a position outside the current data.
    fun getItemData(position: Int): String = mAdapter.data[position]

    fun setOnSingleListener(singleListener: SingleDialogClickListener) {
        mSingleListener = singleListener
    }

    fun setTitle(t: String) {
        mTitle = t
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

    // Each row is inflated from item_single_list and shows the string as is in singleContentTv.
    protected inner class Adapter :
        BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_single_list,
            arrayListOf()
        ) {
        override fun convert(helper: BaseViewHolder?, item: String) {
            helper?.setText(R.id.singleContentTv, item)
        }
    }
}
