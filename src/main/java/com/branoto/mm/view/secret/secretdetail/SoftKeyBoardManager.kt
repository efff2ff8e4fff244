/*
 * Detects when the soft keyboard opens or closes by checking each global layout pass of a root
 * view. On each pass it compares the height of the content view with the visible window frame. A
 * hidden height above 500 pixels counts as open and one below 500 counts as closed. Listeners are
 * told only on a change of state. The constructor registers the manager with the view tree
 * observer immediately.
 */
package com.branoto.mm.view.secret.secretdetail

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver

import java.util.LinkedList

/**
 * isSoftKeyboardOpened sets the starting state, so the first notification fires only when a
 * measurement disagrees with it.
 */
class SoftKeyBoardManager @JvmOverloads constructor(private val activityRootView: View,
                        isSoftKeyboardOpened: Boolean = false)
    : ViewTreeObserver.OnGlobalLayoutListener
{

    /**
     * The last soft keyboard height in pixels.
     */
    var lastSoftKeyboardHeightInPx: Int = 0
        private set

    var isSoftKeyboardOpened = false

    // Listeners are notified in the order they were added. A listener added twice is called twice,
    // and remove drops only its first entry.
    private val listeners = LinkedList<SoftKeyboardStateListener>()

    interface SoftKeyboardStateListener
    {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)

        fun onSoftKeyboardClosed()
    }

    init
    {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout()
    {
        val r = Rect()

        activityRootView.getWindowVisibleDisplayFrame(r)

        // For example, a content height of 2000 with a frame from 0 to 1200 gives 800, which reads
        // as open. A value of exactly 500 matches neither branch, so the state is kept.
        val heightDiff = activityRootView.rootView?.findViewById<View>(android.R.id.content)!!.height - (r.bottom - r.top)

        Log.d("SoftKeyboardStateHelper", "heightDiff:$heightDiff")

        // The state changes only when the hidden height shows the keyboard has opened or closed.
        if (!isSoftKeyboardOpened && heightDiff > 500)
        {
            this.isSoftKeyboardOpened = true
            notifyOnSoftKeyboardOpened(heightDiff)
        } else if (isSoftKeyboardOpened && heightDiff < 500)
        {
            this.isSoftKeyboardOpened = false
            notifyOnSoftKeyboardClosed()
        }
    }

    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener)
    {
        listeners.add(listener)
    }

    fun removeSoftKeyboardStateListener(listener: SoftKeyboardStateListener)
    {
        listeners.remove(listener)
    }

    private fun notifyOnSoftKeyboardOpened(keyboardHeightInPx: Int)
    {
        // The height is stored before the loop so listeners can read it. Closing leaves the last
        // value in place.
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx

        for (listener in listeners)
        {
            listener.onSoftKeyboardOpened(keyboardHeightInPx)
        }
    }

    private fun notifyOnSoftKeyboardClosed()
    {
        for (listener in listeners)
        {
            listener.onSoftKeyboardClosed()
        }
    }
}
