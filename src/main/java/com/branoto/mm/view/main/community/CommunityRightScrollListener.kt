/*
 * Translates a grid RecyclerView vertically once scrolling stops at either end, so that the child
 * at childPosition sits just above the visible top edge. The caller sets childPosition and
 * toTranslateY. The listener applies the shift on the next idle state and then clears the flag.
 */
package com.branoto.mm.view.main.community

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.helper.utils.DensityUtil

class CommunityRightScrollListener : RecyclerView.OnScrollListener() {

    var test = 0

    /**
     * Adapter position of the target item; -1 turns the listener off.
     */
    var childPosition = 0
    /**
     * Request flag for one translation; it is cleared once the shift is applied, so later idle
     * events don't shift again.
     */
    var toTranslateY = false
    var targetY = 0f

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (childPosition == -1) return
        val layoutMgr = recyclerView.layoutManager as GridLayoutManager
        val firstVisibleItem = layoutMgr.findFirstVisibleItemPosition()
        if (!recyclerView.canScrollVertically(1)) {
            // 已滚动到底部并停止时，按目标条目的位置平移列表
            if (newState == RecyclerView.SCROLL_STATE_IDLE && toTranslateY) {
                // The child index is the adapter position minus the first visible position. If no
                // child exists at that index, the method returns and the flag stays set.
                val top =
                    recyclerView.getChildAt(childPosition - firstVisibleItem)?.top?.toFloat() ?: return
                // Example: top 200px plus 1dp of 3px gives translationY -203, moving the target
                // 1dp past the top edge.
                val diff = top + DensityUtil.dp2px(recyclerView.context, 1f)
                recyclerView.translationY = -diff.toFloat()
                toTranslateY = false
            }
        }
        // Both end checks can run in one call, but the first one clears toTranslateY, so only one
        // shift is applied.
        if (!recyclerView.canScrollVertically(-1)) {
            // 已滚动到顶部并停止时，按目标条目的位置平移列表
            if (newState == RecyclerView.SCROLL_STATE_IDLE && toTranslateY) {
                val top =
                    recyclerView.getChildAt(childPosition - firstVisibleItem)?.top?.toFloat() ?: return
                val diff = top + DensityUtil.dp2px(recyclerView.context, 1f)
                recyclerView.translationY = -diff.toFloat()
                toTranslateY = false
            }
        }
    }

}
