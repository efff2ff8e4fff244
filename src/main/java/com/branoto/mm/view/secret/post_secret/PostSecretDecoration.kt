/*
 * Item decoration that gives every item a zero offset; the picture and option branch and the other
 * branch both set an empty rect.
 */
package com.branoto.mm.view.secret.post_secret

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PostSecretDecoration : RecyclerView.ItemDecoration() {
    /**
     * Compared with the adapter's getItemViewType result for the item's position.
     */
    val ITEM_PIC = 1
    val ITEM_OPTION = 2
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val count = parent.childCount

        val i = parent.getChildAdapterPosition(view)
        val type = parent.adapter?.getItemViewType(i)
        if (type == ITEM_PIC || type == ITEM_OPTION) {
            outRect.set(0, 0, 0, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }
}
