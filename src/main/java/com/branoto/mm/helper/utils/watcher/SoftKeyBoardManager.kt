/*
 * Detects the soft keyboard opening or closing by comparing the content area's height with the
 * window's visible frame on every global layout of a root view. A difference above 500 pixels
 * marks it open, and one below 500 marks it closed. Each change of state notifies the registered
 * listeners in the order they were added. isSoftKeyboardOpened should start matching the real
 * state, or the first change is missed.
 */
package com.branoto.mm.helper.utils.watcher

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import java.util.LinkedList

/**
 * Description: Activity 弹出软键盘的监听
 */
class SoftKeyBoardManager @JvmOverloads constructor(private val activityRootView: View, var isSoftKeyboardOpened: Boolean = false) :
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Holds the height from the latest open notification and is not cleared on close.
     */
    var lastSoftKeyboardHeightInPx: Int = 0
        private set
    private val listeners: LinkedList<SoftKeyboardStateListener> = LinkedList()

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)
        fun onSoftKeyboardClosed()
    }

    init {
        // Measuring begins at construction; this class never removes the layout listener.
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // Example: content height 2000 with a visible frame 1200 tall gives heightDiff 800, which
        // counts as open.
        val r = Rect()
        //r出来的是Application的可用大小，也就是window中除去StatusBar之后剩下的。
        activityRootView.getWindowVisibleDisplayFrame(r)

        // android.R.id.content 的高度减去窗口可见区域的高度，即软键盘占用的高度
        val heightDiff = activityRootView.rootView?.findViewById<View>(android.R.id.content)?.height!! - (r.bottom - r.top)
        Log.d("SoftKeyboardStateHelper", "heightDiff:$heightDiff")

        //此处判断的是软键盘的可视高度，注意传入的参数
        if (!isSoftKeyboardOpened && heightDiff > 500) {
            // Only changes of state notify: repeated layouts in the same state are ignored, and a
            // heightDiff of exactly 500 keeps the current state.
            isSoftKeyboardOpened = true
            notifyOnSoftKeyboardOpened(heightDiff)
        } else if (isSoftKeyboardOpened && heightDiff < 500) {
            isSoftKeyboardOpened = false
            notifyOnSoftKeyboardClosed()
        }
    }

    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        // Duplicates are kept, so a listener added twice is called twice, and remove drops only
        // one entry.
        listeners.add(listener)
    }

    fun removeSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.remove(listener)
    }

    private fun notifyOnSoftKeyboardOpened(keyboardHeightInPx: Int) {
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx
        listeners.forEach {
            it.onSoftKeyboardOpened(keyboardHeightInPx)
        }
    }

    private fun notifyOnSoftKeyboardClosed() {
        listeners.forEach {
            it.onSoftKeyboardClosed()
        }
    }
}
