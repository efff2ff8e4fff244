/*
 * Sets a TextView's background color from a label class string, with one fixed color for null and
 * one for each of five named classes.
 */
package com.branoto.mm.tv.utils

import android.graphics.Color
import android.widget.TextView

/**
 * @packageName: com.branoto.mm.tv.utils
 * @description: 显示辅助类
 */
object DisplayHelper{

    /**
     * 使用颜色进行标签间的区分
     */
    fun disPlayLabelClass(tv:TextView,classType: String?) {
        // A non-null class outside the five listed matches no branch, so the view keeps whatever
        // background it already had.
        when (classType) {
            null -> tv.setBackgroundColor(Color.parseColor("#757575"))
            "success" -> tv.setBackgroundColor(Color.parseColor("#5cb85c"))
            "danger" -> tv.setBackgroundColor(Color.parseColor("#d9534f"))
            "primary" -> tv.setBackgroundColor(Color.parseColor("#337ab7"))
            "info" -> tv.setBackgroundColor(Color.parseColor("#6bb3d3"))
            "warning" -> tv.setBackgroundColor(Color.parseColor("#f0ad4e"))
        }
    }

}
