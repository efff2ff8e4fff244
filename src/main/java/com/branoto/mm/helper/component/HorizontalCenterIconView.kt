/*
 * Builds rows of fixed-size ImageViews, each row a packed horizontal chain so it sits centered,
 * wrapping after mSingleLineMaxNum icons. setNum creates and links the views, recursing once per
 * extra row, and relies on mImages indexes to find each row's first icon. For that reason call
 * clear before refilling, and set sizes before setNum, because sizes are read only when views are
 * created.
 */
package com.branoto.mm.helper.component

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

/** 横向布局居中的图标列表，超出单行数量时换行 */
class HorizontalCenterIconView : ConstraintLayout {
    var mIconWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 30f, resources?.displayMetrics
    ).toInt()
    var mIconheight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 30f, resources?.displayMetrics
    ).toInt()
    val mImages = ArrayList<ImageView>()
    var mSingleLineMaxNum = 6

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun clear() {
        mImages.clear()
        removeAllViews()
    }

    /**
     * Example with mSingleLineMaxNum 6 and num 14: times 0 makes ids 1 to 6, times 1 makes ids 7
     * to 12, and times 2 makes ids 13 and 14. A num of zero or less adds nothing.
     */
    fun setNum(num: Int, times: Int = 0) {
        val restNum = num - mSingleLineMaxNum
        val realCount = if (restNum > 0) mSingleLineMaxNum else num
        for (index in 0 until realCount) {
            val imageView = ImageView(context)
            imageView.id = mSingleLineMaxNum * times + index + 1
            val lp = LayoutParams(mIconWidth, mIconheight)
            if (index == 0) {
                lp.startToStart = LayoutParams.PARENT_ID
                lp.horizontalChainStyle = LayoutParams.CHAIN_PACKED
                if (index == 0 && times == 0) {
                    lp.topToTop = LayoutParams.PARENT_ID
                } else {
                    // Hangs the row below the previous row's first icon; for times 2 that is
                    // mImages[6], id 7.
                    lp.topToBottom = mImages[(times - 1) * mSingleLineMaxNum].id
                    lp.topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10f,
                        resources?.displayMetrics
                    ).toInt()
                }
            } else {
                // Later icons align their top with this row's first icon and start after the icon
                // added just before them.
                lp.topToTop = mImages[mSingleLineMaxNum * times].id
                lp.startToEnd = mImages[mImages.size - 1].id
            }
            // Each icon's end points at the next id, which the next iteration creates, closing the
            // chain; the last icon ends at the parent.
            if (index < realCount - 1) {
                lp.endToStart = imageView.id + 1
            } else {
                lp.endToEnd = LayoutParams.PARENT_ID
            }
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f,
                resources?.displayMetrics
            ).toInt()
            lp.marginStart = margin
            lp.marginEnd = margin
            imageView.layoutParams = lp
            addView(imageView)
            mImages.add(imageView)
        }
        if (restNum > 0) setNum(restNum, times + 1)
    }

    fun setIconWidthHeight(width: Int, height: Int) {
        this.mIconWidth = width
        this.mIconheight = height
    }
}
