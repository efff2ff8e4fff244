/*
 * Shows a centered 288dp square, three-column grid in which at most maxLimit cells can be
 * selected. linkedList holds the selected adapter positions in the order they were chosen, and
 * each item's selectedStatus mirrors it. Clicks keep the two in step, and binding adds any preset
 * selected item to the list. Every cell click, confirm and cancel goes to one listener, and
 * dismissing clears all selections, so callers must read them before that.
 */
package com.branoto.mm.helper.dialog.multi_columns

import android.content.DialogInterface
import android.view.Gravity
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.BaseDialog
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.decoration.DecorationForVertical

import java.util.LinkedList

/**
 * 多列选择，根据具体规则选择 内容之后 选择确定或者取消
 */
class MultiColumnsDialog<T : MultiColumnsContent> : BaseDialog() {
    val mAdapter: MultiAdapter<T> = MultiAdapter()
    var linkedList: LinkedList<Int> = LinkedList()
    /**
     * Must be assigned through setOnMultiClickListener before any click, or the lateinit read
     * throws.
     */
    lateinit var listener: (MultiClickOption) -> Unit
    /**
     * Read when afterStartDeploy builds the title, so change it before that runs.
     */
    var maxLimit = 3

    override fun getDialogWidth(): Int = DensityUtil.dp2pxInt(context!!, 288F)

    override fun getDialogHeight(): Int = DensityUtil.dp2pxInt(context!!, 288F)

    override fun getDialogGravity(): Int = Gravity.CENTER

    override fun getLayoutId(): Int = R.layout.dialog_multi_columns

    override fun afterStartDeploy() {

        view!!.findViewById<TextView>(R.id.title).text = "最多可选${maxLimit}个"

        view!!.findViewById<RecyclerView>(R.id.recyclerView).also {
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            it.adapter = mAdapter
            val layoutManager = GridLayoutManager(it.context, 3, GridLayoutManager.VERTICAL, false)
            it.layoutManager = layoutManager
            // Cell width 69dp and height 23dp, plus 17dp side padding, converted to pixels for the
            // decoration.
            val width = DensityUtil.dp2pxInt(it.context, 69F)
            val height = DensityUtil.dp2pxInt(it.context, 23F)
            it.addItemDecoration(
                DecorationForVertical(width, height)
                    .setParentPaddingLeftAndRight(DensityUtil.dp2pxInt(it.context, 17F))
            )
        }

        // Example with maxLimit 3 and list [0, 4, 7]: clicking 2 evicts the oldest entry, 0,
        // giving [4, 7, 2]; clicking 4 then deselects it, giving [7, 2].
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (linkedList.contains(position)) {
                mAdapter.data[position]?.selectedStatus = false
                linkedList.remove(position)
            } else {
                // 已达上限时取消最早选中的一项
                if (linkedList.size == maxLimit) {
                    mAdapter.data[linkedList.first]?.selectedStatus = false
                    linkedList.removeFirst()
                }
                mAdapter.data[position]?.selectedStatus = true
                linkedList.add(position)
            }
            // Full refresh because an eviction can change a row far from the clicked one;
            // rebinding adds no duplicates since convert only adds positions not already listed.
            mAdapter.notifyDataSetChanged()
            listener.invoke(MultiClickOption.Item)
        }

        view!!.findViewById<TextView>(R.id.confirm).setOnClickListener {
            listener.invoke(MultiClickOption.Confirm)
        }

        view!!.findViewById<TextView>(R.id.cancel).setOnClickListener {
            listener.invoke(MultiClickOption.Cancel)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        linkedList.clear()
        mAdapter.data.forEach {
            it.selectedStatus = false
        }
    }

    /**
     * 如果想选中的话，直接把 selectedStatus 设置为 true 即可
     * 但是 要注意 选中的数量应该和设置的数量相同，否则没有意义
     */
    fun setData(data: List<T>): MultiColumnsDialog<T> {
        mAdapter.data.clear()
        mAdapter.data.addAll(data)
        return this
    }

    fun setOnMultiClickListener(l: (MultiClickOption) -> Unit) {
        listener = l
    }

    /**
     * Inner so that binding can register preset selections in the outer linkedList.
     */
    inner class MultiAdapter<T : MultiColumnsContent> :
        BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_multi_columns, ArrayList()) {

        override fun convert(helper: BaseViewHolder?, item: T?) {
            helper?.apply {
                val multiColumnsTv = getView<TextView>(R.id.multiColumnsTv)
                val position = helper.adapterPosition
                // A flag set before display, as setData's doc allows, is registered here the first
                // time its row binds, so it counts toward maxLimit.
                if (item?.selectedStatus!!) {
                    if (!linkedList.contains(position)) linkedList.add(position)
                }
                multiColumnsTv.text = item.getContent()
                multiColumnsTv.isSelected = item.selectedStatus
            }
        }

    }

    /**
     * Item follows each cell toggle; Confirm and Cancel come from the buttons, whose handlers here
     * do not dismiss the dialog.
     */
    enum class MultiClickOption {
        Item, Cancel, Confirm
    }

}
