/*
 * A custom title bar that inflates a fixed layout into itself, binds its child views, and, when
 * XML attributes are supplied, reads styled attributes to choose which title, left text and right
 * text are shown, plus the bar, line and text colors and the back icon. The visibility flags are
 * properties whose setters switch the matching child between VISIBLE and INVISIBLE. Callers then
 * attach click handlers and change texts through the public methods. Each constructor binds the
 * child fields first, because init and the flag setters write to those views.
 */
package com.branoto.mm.helper.component

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.branoto.mm.R

/**
 * 自定义布局title栏
 */
class MyTitleBar : ConstraintLayout {

    /**
     * INVISIBLE rather than GONE keeps the hidden child's space, so constrained neighbors don't
     * shift; the false default does not run the setter, so each child keeps its layout-defined
     * visibility until a flag is assigned.
     */
    var isTitleVisible = false
        set(value) {
            field = value
            if (field) {
                titleTv.visibility = View.VISIBLE
            } else {
                titleTv.visibility = View.INVISIBLE
            }
        }

    var isBackIvVisible = false
        set(value) {
            field = value
            if (field) {
                backIv.visibility = View.VISIBLE
            } else {
                backIv.visibility = View.INVISIBLE
            }
        }

    var isLeftTvVisible = false
        set(value) {
            field = value
            if (field) {
                leftTv.visibility = View.VISIBLE
            } else {
                leftTv.visibility = View.INVISIBLE
            }
        }

    var isRightTvVisible = false
        set(value) {
            field = value
            if (field) {
                rightTv.visibility = View.VISIBLE
            } else {
                rightTv.visibility = View.INVISIBLE
            }
        }

    /**
     * Code-only path: it inflates and binds but reads no attributes, so texts, colors and
     * visibility stay as the layout file defines them.
     */
    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.my_title_bar, this)
        backIv = view.findViewById(R.id.backIv)
        leftTv = view.findViewById(R.id.leftTv)
        backView = view.findViewById(R.id.backView)
        titleTv = view.findViewById(R.id.titleTv)
        rightTv = view.findViewById(R.id.rightTv)
        titleLine = view.findViewById(R.id.titleLine)
        titleBarLayout = view.findViewById(R.id.titleBarLayout)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as root attaches the layout's views to this bar, so findViewById on
        // the result finds them.
        val view = inflater.inflate(R.layout.my_title_bar, this)
        backIv = view.findViewById(R.id.backIv)
        leftTv = view.findViewById(R.id.leftTv)
        backView = view.findViewById(R.id.backView)
        titleTv = view.findViewById(R.id.titleTv)
        rightTv = view.findViewById(R.id.rightTv)
        titleLine = view.findViewById(R.id.titleLine)
        titleBarLayout = view.findViewById(R.id.titleBarLayout)

        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.my_title_bar, this)
        backIv = view.findViewById(R.id.backIv)
        leftTv = view.findViewById(R.id.leftTv)
        backView = view.findViewById(R.id.backView)
        titleTv = view.findViewById(R.id.titleTv)
        rightTv = view.findViewById(R.id.rightTv)
        titleLine = view.findViewById(R.id.titleLine)
        titleBarLayout = view.findViewById(R.id.titleBarLayout)

        init(attrs)
    }

    /**
     * These lateinit fields have no initializers, so declaring them after the constructors cannot
     * overwrite the values the constructor bodies assign.
     */
    private lateinit var backIv: ImageView           //返回键
    private lateinit var leftTv: TextView            //标题栏左靠控件
    private lateinit var backView: View              //标题栏返回点击View
    private lateinit var titleTv: TextView           //标题栏标题
    private lateinit var rightTv: TextView           //标题栏右靠控件
    private lateinit var titleLine: View             //标题栏底部线
    private lateinit var titleBarLayout: View        //标题栏区域

    /**
     * Holds the array only during init; it is recycled at the end and must not be read afterwards.
     */
    private lateinit var typedArray: TypedArray      //自定义属性数组

    //自定义属性确定标题布局内容（按 R.styleable.MyTitleBar 的下标读取）
    private fun init(attrs: AttributeSet) {
        // The numeric indexes must match positions in the generated R.styleable.MyTitleBar array,
        // so adding or reordering attributes there can change which attribute each index reads.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar)

        //标题
        if (typedArray.getBoolean(7, false)) {
            isTitleVisible = true
            // getString returns null for a missing attribute, which leaves the title empty even
            // though it is shown.
            titleTv.text = typedArray.getString(8)
        }

        //右控件
        if (typedArray.getBoolean(6, false)) {
            isRightTvVisible = true
            rightTv.text = typedArray.getString(3)
        }

        //左控件
        if (typedArray.getBoolean(5, false)) {
            isLeftTvVisible = true
            leftTv.text = typedArray.getString(2)
        }

        //返回键
        if (!typedArray.getBoolean(4, true)) {
            isBackIvVisible = false
        }

        //UI
        val lineColor = typedArray.getColor(
            10,
            ContextCompat.getColor(context, R.color.grey_e5)
        )
        val barColor = typedArray.getColor(
            1,
            ContextCompat.getColor(context, R.color.white)
        )
        val textColor = typedArray.getColor(
            9,
            ContextCompat.getColor(context, R.color.title_black_33)
        )
        val backIcon =
            typedArray.getResourceId(0, R.mipmap.back_black)

        titleTv.setTextColor(textColor)
        titleLine.setBackgroundColor(lineColor)
        titleBarLayout.setBackgroundColor(barColor)
        backIv.setImageResource(backIcon)

        // Recycling returns the array for reuse, so every read happens before this line.
        typedArray.recycle()
    }

    /**
     * 返回键点击事件
     */
    fun setOnBackClickListener(clicked: () -> Unit) {
        // The listener goes on backView, not backIv, so the clickable area is that view's bounds.
        backView.setOnClickListener {
            clicked()
        }
    }

    /**
     * 右键点击事件
     */
    fun setRightTvClickListener(clicked: () -> Unit) {
        // Setting a listener replaces any earlier one; hiding rightTv with INVISIBLE stops clicks
        // on it.
        rightTv.setOnClickListener {
            clicked()
        }
    }

    /**
     * Returns the current text, an empty string if none was set.
     */
    fun getTitle(): String = titleTv.text.toString()

    fun setTitle(title: String) {
        titleTv.text = title
    }

    fun setLeftTv(left: String) {
        leftTv.text = left
    }
}
