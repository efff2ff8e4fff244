/*
 * Shows DeleteTypeItem options in a two-column grid, 280 dp wide with wrap-content height. A tap
 * passes the row's value, read through the adapter's item id, to mOnClick and closes the dialog.
 * setNewData fills the grid but drops the caller's last entry.
 */
package com.branoto.mm.helper.dialog

import android.util.TypedValue
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.utils.decoration.DecorationForAverage
import com.branoto.mm.remote.api.response.register.DeleteTypeItem

class TwoSpanDialog : BaseDialog() {

    var mAdapter = TwoSpanAdapter()
    var mOnClick:(Int) -> Unit = {}

    override fun getLayoutId(): Int {
        return R.layout.dialog_two_span
    }

    override fun getDialogWidth(): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            280f,
            context?.resources?.displayMetrics
        ).toInt()
    }

    override fun getDialogHeight(): Int {
        return WRAP_CONTENT
    }

    override fun afterStartDeploy() {
        // These are dp values converted to pixels: at density 2, left is 30 px and item is 240 px,
        // and both are handed to the grid decoration.
        val left = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            15f,
            context?.resources?.displayMetrics
        ).toInt()

        val item = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            120f,
            context?.resources?.displayMetrics
        ).toInt()

        val view = view.findViewById<RecyclerView>(R.id.recyclerView)
        view.layoutManager = GridLayoutManager(view.context, 2, RecyclerView.VERTICAL, false)
        view.adapter = mAdapter
        view.addItemDecoration(DecorationForAverage(item, left))

        mAdapter.setOnItemClickListener { adapter, view, position ->
            mOnClick.invoke(mAdapter.getItemId(position).toInt())
            dismiss()
        }
    }


    /**
     * Example: [A, B, C] shows A and B, and the caller's own list is left as [A, B]. An empty list
     * makes removeAt(-1) throw IndexOutOfBoundsException. The backing list is changed with no
     * refresh call here, so it suits being called before the dialog is shown.
     */
    fun setNewData(data: ArrayList<DeleteTypeItem>) {
        mAdapter.getData().clear()
        data.removeAt(data.size - 1)
        mAdapter.data.addAll(data)
    }

    /**
     * Returns true after setNewData is given a one-entry list, since that single entry is dropped.
     */
    fun dataIsEmpty() : Boolean = mAdapter.getData().isEmpty()

}
