/*
 * Sets spacing for each row: 15dp above both headers and plates, plus 10dp below plates only. It
 * casts the RecyclerView's adapter to PlateAdapter, so it only works with that adapter.
 */
package com.branoto.mm.view.room.plate_topic.plate

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.helper.utils.DensityUtil

class PlateDecoration : RecyclerView.ItemDecoration() {

    private var groupPosition = -1
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter as PlateAdapter
        val position = parent.getChildAdapterPosition(view)
        // When no item comes back for the position, outRect stays as the superclass set it.
        adapter.getItem(position)?.run {
            val top: Int
            val bot: Int

            if (isHeader) {
                groupPosition = position
                top = DensityUtil.dp2pxInt(parent.context, 15f)
                bot = 0
            } else {
                top = DensityUtil.dp2pxInt(parent.context, 15f)
                bot = DensityUtil.dp2pxInt(parent.context, 10f)
            }

            // Horizontal insets are always zero, so only vertical spacing is added.
            outRect.set(0, top, 0, bot)
        }
    }
}
