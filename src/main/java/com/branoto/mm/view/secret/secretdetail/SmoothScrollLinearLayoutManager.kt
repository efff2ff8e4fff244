/*
 * Linear layout manager whose smooth scrolls run through a custom LinearSmoothScroller with a
 * fixed time per inch, so the scroll speed looks the same on any screen density.
 */
package com.branoto.mm.view.secret.secretdetail

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SmoothScrollLinearLayoutManager(val context: Context)
    : LinearLayoutManager(context)
{

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int)
    {
        super.smoothScrollToPosition(recyclerView, state, position)

        val linearSmoothScroller = object : LinearSmoothScroller(context)
        {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float
            {
                // The result is milliseconds per pixel. At 480 dpi this is 150 / 480 = 0.3125 ms,
                // so 150 ms per inch on any screen. A null displayMetrics throws here.
                return 150f / displayMetrics?.densityDpi!!
            }
        }

        linearSmoothScroller.targetPosition = position
        // Starting this scroller stops any scroller already running, including the one begun by
        // the super call.
        startSmoothScroll(linearSmoothScroller)
    }

}
