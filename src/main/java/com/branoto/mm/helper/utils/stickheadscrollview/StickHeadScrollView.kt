/*
 * A vertical scroll container that lets a header above a nested-scrolling child scroll away before
 * the child scrolls. resetHeight sizes that child to the viewport height minus the header, so the
 * child fills the view once the header is off screen. onNestedPreScroll takes upward drags until
 * the header is hidden, and takes downward drags only once the child is at its top.
 * onNestedPreFling flings this view while the header is still partly visible.
 */
package com.branoto.mm.helper.utils.stickheadscrollview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

class StickHeadScrollView : NestedScrollView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * The height is applied on the next global layout, when both views have been measured. The
     * listener removes itself, so later layouts don't resize the child again.
     */
    fun resetHeight(headView: View, nestedContent: View) {
        this.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    this@StickHeadScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    nestedContent.layoutParams.height = this@StickHeadScrollView.height - headView.height
                    nestedContent.requestLayout()
                }
            })
    }

    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray
    ) {
        // Parents in the nested-scroll chain get the first chance; this view decides only when
        // none of them consumed the scroll.
        if (!dispatchNestedPreScroll(dx, dy, consumed, null)) {
            @Suppress("ConvertTwoComparisonsToRangeCheck", "ConvertTwoComparisonsToRangeCheck")
            val needScroll = dy > 0 && scrollY < getChildAt(0).height - height
            @Suppress("ConvertTwoComparisonsToRangeCheck", "ConvertTwoComparisonsToRangeCheck")
            val needShow = dy < 0 && scrollY > 0 && !ViewCompat.canScrollVertically(target, -1)
            if (needScroll || needShow) {
                scrollBy(0, dy)
                // Reporting the whole dy as consumed stops the target from also scrolling by it.
                consumed[1] = dy
            }
        }
    }

    override fun onStartNestedScroll(
        child: View,
        target: View,
        nestedScrollAxes: Int
    ): Boolean {
        // Only vertical nested scrolls are accepted.
        return nestedScrollAxes and SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedPreFling(
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // When the header is already fully scrolled off, returning false leaves the fling to the
        // target.
        if (scrollY >= getChildAt(0).height - height) {
            return false
        }
        fling(velocityY.toInt())
        return true
    }
}
