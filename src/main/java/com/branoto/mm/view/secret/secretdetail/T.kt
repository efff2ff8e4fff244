/*
 * Shows a floating VoiceControlView over other windows while this activity lives. onCreate sets
 * the layout and adds the view to the WindowManager, and onDestroy takes it off again.
 */
package com.branoto.mm.view.secret.secretdetail

import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.branoto.mm.App
import com.branoto.mm.R
import com.branoto.mm.helper.component.VoiceControlView

class T : AppCompatActivity() {

    private var voiceControlView: VoiceControlView? = null
    private var wm: WindowManager? = null
    private var wmParams: WindowManager.LayoutParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t)
        showVoiceControl()
    }

    override fun onDestroy() {
        // Removes the floating view before dropping the reference. Without this it stays attached
        // to the WindowManager after the activity is gone.
        voiceControlView?.let { wm?.removeView(it) }
        voiceControlView = null
        super.onDestroy()
    }


    private fun showVoiceControl() {
        voiceControlView = VoiceControlView(applicationContext)
        voiceControlView?.setOnClickListener {
            Log.e("测试：", "hahahahahah")
        }
        wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Layout params come from the App object, and the lines below set their fields in place
        // before addView uses them.
        wmParams = (application as App).wmParams
        wmParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        wmParams!!.format = PixelFormat.RGBA_8888
        // The window is not focusable, so key input still reaches the windows beneath. It is not
        // touch modal, so touches outside the view pass through to them.
        wmParams!!.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        wmParams!!.gravity = Gravity.END or Gravity.BOTTOM//显示的悬浮窗口的位置,右下角.
        wmParams!!.x = 0  //悬浮窗的X位置,当gravity的值为右下角时,x的值影响位置
        wmParams!!.y = 0//悬浮窗的Y位置,当gravity的值为右下角时,y的值影响位置

        wmParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        wmParams!!.width = WindowManager.LayoutParams.WRAP_CONTENT
        wm!!.addView(voiceControlView,wmParams)
        Log.e("测试：","添加了")
    }
}
