/*
 * Lets one child, named by the targetId attribute, be dragged inside this layout and slides it
 * back on release. Touch events go to a ViewDragHelper, whose callback captures only the target,
 * clamps its position and starts the return. onLayout records the return spot in initPoint, and
 * computeScroll steps the animation frame by frame.
 */
package com.branoto.mm.helper.component

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper

import com.branoto.mm.R
import com.branoto.mm.helper.utils.DensityUtil

import kotlin.math.max
import kotlin.math.min

/**
 * 目标视图可以手势拖拽，松手后回到初始位置
 */
class InterceptorConstraintLayout : ConstraintLayout {
    private lateinit var mDragger: ViewDragHelper
    private var mTarget: View? = null
    private val mCallback = ViewDragCallback()
    private var initPoint = Point()

    var mTargetId = -1

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    ) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // A sensitivity below 1 makes the helper less eager, so a finger must move farther before
        // a drag begins.
        mDragger = ViewDragHelper.create(this, 0.05f, mCallback)
        mDragger.setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL)
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.InterceptorConstraintLayout)
        // A missing attribute leaves -1, which onFinishInflate rejects by throwing.
        mTargetId = a.getResourceId(R.styleable.InterceptorConstraintLayout_targetId, -1)
        a.recycle()
    }

    /**
     * Runs after children are inflated, so findViewById can find the target; if no child has that
     * id, mTarget stays null.
     */
    override fun onFinishInflate() {
        if (mTargetId == -1) {
            throw Exception("this targetId has not be init")
        }
        mTarget = findViewById(mTargetId)
        // 空的点击监听，让目标视图可点击
        mTarget?.setOnClickListener {

        }
        super.onFinishInflate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return mDragger.shouldInterceptTouchEvent(ev!!)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        mDragger.processTouchEvent(event!!)
        // Returning true consumes the down event, so later moves and the release still reach the
        // helper.
        return true
    }

    override fun computeScroll() {
        // Each frame advances the settle animation one step and invalidates again until it ends.
        if (mDragger.continueSettling(true)) {
            invalidate()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Stored after super.onLayout, so released drags return to the position the constraints
        // gave.
        mTarget?.let {
            initPoint.x = it.left
            initPoint.y = it.top
        }
    }

    inner class ViewDragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return child.id == mTargetId
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            val leftBound = paddingLeft
            // The right limit subtracts paddingRight. For example, width 1080, child 200 and
            // padding 20 allow left from 20 to 860.
            val rightBound = width - child.width - paddingRight
            return min(max(left, leftBound), rightBound)
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Top cannot go above paddingTop plus DensityUtil.dp2pxInt(context, 42f); the bottom
            // is not limited.
            return max(top, paddingTop + DensityUtil.dp2pxInt(context, 42f))
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            if (releasedChild.id == mTargetId) {
                mDragger.settleCapturedViewAt(initPoint.x, initPoint.y)
                invalidate()
            }
        }

        /**
         * Only the vertical range is overridden, so over the clickable target the helper
         * intercepts once vertical movement passes the slop. The range is parent height minus
         * child height, for example 1920 - 200 = 1720.
         */
        override fun getViewVerticalDragRange(child: View): Int {
            Log.e("测试：", "${child.id}    $mTargetId")
            return measuredHeight - child.measuredHeight
        }
    }
}
