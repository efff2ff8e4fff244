/*
 * Builds a row of overlapping, vertically centred ImageViews aligned to the layout's end. setNum
 * rebuilds the row from scratch and sizes each icon from mIconWidth and mIconheight, which start
 * at 30dp converted to pixels. Call setIconWidthHeight before setNum for a new size to apply.
 * Callers reach the created views through mImages.
 */
package com.branoto.mm.helper.component

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

class StackIconView : ConstraintLayout {
	/**
	 * Holds the icons in creation order, with index 0 at the parent's end, and is refilled by each
	 * setNum call.
	 */
	val mImages = ArrayList<ImageView>()
	var mIconWidth: Int = 0
	var mIconheight: Int = 0

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defstyleAttr: Int) : super(
		context,
		attrs,
		defstyleAttr
	) {
		mIconWidth = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP,
			30f, resources?.displayMetrics
		).toInt()
		mIconheight = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP,
			30f, resources?.displayMetrics
		).toInt()
	}

	fun setNum(num: Int) {
		mImages.clear()
		removeAllViews()
		// A num of zero or less leaves the layout empty.
		for (i in 0 until num) {
			val image = ImageView(context).apply {
				// Ids start at 1 because PARENT_ID is 0, so icon i can constrain to the previous
				// icon's id i.
				id = i + 1
				layoutParams = LayoutParams(mIconWidth, mIconheight).apply {
					// Each icon after the first is anchored to the previous one's end, shifted left so they overlap.
					if (i == 0) {
						endToEnd = LayoutParams.PARENT_ID
					} else {
						endToEnd = i
						// With the default 30dp icons, icon i ends 18*i dp from the parent's end,
						// so each icon covers 12dp of its neighbour.
						marginEnd = TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							18f, resources?.displayMetrics
						).toInt()
					}
					topToTop = LayoutParams.PARENT_ID
					bottomToBottom = LayoutParams.PARENT_ID
				}
			}
			addView(image)
			mImages.add(image)
		}
	}

	/**
	 * The values are pixels, and icons that already exist keep their size until setNum runs again.
	 */
	fun setIconWidthHeight(width: Int, height: Int) {
		mIconWidth = width
		mIconheight = height
	}
}
