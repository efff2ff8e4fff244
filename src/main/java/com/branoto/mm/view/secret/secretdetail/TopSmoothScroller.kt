/*
 * Makes a smooth scroll end with the target item's leading edge aligned to the start of the list,
 * both vertically and horizontally.
 */
package com.branoto.mm.view.secret.secretdetail

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    /**
     * @return 指定目标位于列表哪个位置，SNAP_TO_START表示对其到开头
     */
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
