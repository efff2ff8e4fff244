/*
 * Background service that plays one voice clip at a time and can show a floating control view
 * through WindowManager. Each start command carries a URL and a local flag; a new URL releases the
 * current player, builds a fresh one and posts event flag 51. Flags received on the main thread
 * drive the overlay: 34 adds it, 35 removes it, and 49 forgets the last URL. When a clip finishes,
 * flag 32 is posted and the shared player's URL is cleared.
 */
package com.branoto.mm.view.secret.post_secret

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout

import com.branoto.mm.App
import com.branoto.mm.helper.component.VoiceControlView
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.media.PlayerUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MediaService : Service() {

    private var mPlayerUtil: PlayerUtil? = null

    private lateinit var voiceControlView: VoiceControlView
    private var wmParams: WindowManager.LayoutParams? = null
    private var wm: WindowManager? = null
    override fun onCreate() {
        super.onCreate()
        EventBusUtil.register(this)
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Missing extras fall back to an empty URL and remote playback.
        val url = intent?.getStringExtra("voiceUrl") ?: ""
        val local = intent?.getBooleanExtra("local", false) ?: false
        // Repeating the last URL does nothing, so playback is not restarted; flag 49 clears
        // oldVoice so the same URL is loaded again.
        if (url != oldVoice) {
            mPlayerUtil?.let {
                it.release()
                mPlayerUtil = null
            }
            // An empty URL only stops the current clip.
            if (url.isNotEmpty()) {
                mPlayerUtil = if (local) {
                    PlayerUtil.getInstance().apply { init(url, this@MediaService, onPlayCompletion, -1) }
                } else {
                    PlayerUtil.getInstance().apply { this.initRemote(url, onPlayCompletion) }
                }

            }
            oldVoice = url
            EventBusUtil.post(BaseEvent().apply {
                flag = 51
            })
        }
        return super.onStartCommand(intent, flags, startId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        when (event.flag) {
            34 -> {
                Log.e("测试：", "接受到了展示VoiceControl的请求")
                showVoiceControl()
                Log.e("测试：", "展示完毕")

            }
            35 -> {
                wm?.removeView(voiceControlView)
            }
            49 -> {
                oldVoice = ""
            }
        }
    }

    /**
     * Each call builds a new view and reuses the App's shared layout params, anchoring it to the
     * bottom-right corner with zero offsets.
     */
    private fun showVoiceControl() {
        voiceControlView = VoiceControlView(applicationContext)
        wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = (application as App).wmParams
        this.wmParams = params
        params.gravity = Gravity.END or Gravity.BOTTOM
        //让悬浮球 拿到正确的坐标。x代表 距离左边的距离或者距离右边的距离。距离哪边取决于gravity的值
        params.x = 0
        params.y = 0
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT
        wm?.addView(voiceControlView, wmParams)
    }
    /**
     * Last URL handed to the player; compared on each start command.
     */
    private var oldVoice: String = ""
    /**
     * Runs on playback completion for both local and remote clips.
     */
    private var onPlayCompletion = {_: Int ->
        EventBusUtil.post(BaseEvent().apply { flag = 32 })
        PlayerUtil.getInstance().setMVoiceUrl(null)
    }
    override fun onDestroy() {
        mPlayerUtil?.release()
        mPlayerUtil = null
        // The view exists only after flag 34 has been handled, so it is removed only if created
        // and still attached.
        if (::voiceControlView.isInitialized && voiceControlView.isAttachedToWindow) {
            wm?.removeView(voiceControlView)
        }
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
