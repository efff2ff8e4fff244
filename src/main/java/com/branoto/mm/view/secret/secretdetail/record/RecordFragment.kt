/*
 * Plays one voice clip, mVoiceUrl, through MediaService and the shared PlayerUtil singleton, and
 * keeps its controls in step. The play button starts the service and toggles pause and resume.
 * Dragging the seek bar seeks the player, and the repeat button toggles looping. EventBus events
 * delivered on the main thread update the seek bar and time labels only while the player's current
 * URL equals mVoiceUrl. When another clip is current, flag 51 resets this view to idle.
 */
package com.branoto.mm.view.secret.secretdetail.record

import android.content.Intent
import android.view.View
import android.widget.SeekBar
import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.component.MediaProgress
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.TimeUtil
import com.branoto.mm.helper.utils.media.PlayerUtil
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.secret.post_secret.MediaService
import kotlinx.android.synthetic.main.fragment_record.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class RecordFragment: BaseFragment(), RecordPresenter {

    /**
     * Built with the fragment itself as its presenter.
     */
    val model: RecordViewModel = RecordViewModel(this)

    /**
     * While null, the play button does nothing. Comparing it with PlayerUtil's current URL decides
     * whether seeks and events belong to this fragment.
     */
    var mVoiceUrl: String? = null

    override fun loadData(isRefresh: Boolean) {

    }

    override fun initView() {

    }

    override fun bindListener() {
        super.bindListener()
        // Every tap first starts MediaService with the voiceUrl extra, then branches on the player
        // state. Playing and not paused leads to a pause and the play icon. Paused leads to a
        // resume and the pause icon. In any other state this branch makes no player call; it only
        // shows the pause icon and turns the background blue.
        voicePlay.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                mVoiceUrl?.let {
                    val intent = Intent(mContext, MediaService::class.java)
                    intent.putExtra("voiceUrl", it)
                    mContext.startService(intent)
                    if (PlayerUtil.getInstance().isPlaying() && !PlayerUtil.getInstance().isPausing()) {
                        voicePlay.setImageResource(R.mipmap.secret_icon_voice_play)
                        PlayerUtil.getInstance().pause()
                    } else if (PlayerUtil.getInstance().isPausing()) {
                        PlayerUtil.getInstance().start()
                        voicePlay.setImageResource(R.mipmap.secret_icon_voice_pause)
                    } else {
                        voicePlay.setImageResource(R.mipmap.secret_icon_voice_pause)
                        recordView.setBackgroundColor(resources.getColor(R.color.blue_5288C5))
                    }
                }
            }
        })
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags made by the user, and only on the clip the player holds, reach
                // seekTo, so programmatic progress updates from events never loop back into the
                // player.
                if (fromUser && mVoiceUrl == PlayerUtil.getInstance().getMVoiceUrl()) {
                    log("----$progress----")
                    PlayerUtil.getInstance().seekTo(progress)
                }
            }

            // Holds the player paused for as long as the thumb is being dragged.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // 暂停播放
                if (mVoiceUrl == PlayerUtil.getInstance().getMVoiceUrl()) {
                    PlayerUtil.getInstance().pause()
                }
            }

            // Resumes after the drag, switching to the pause icon only if the player reports it is
            // playing.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (mVoiceUrl != PlayerUtil.getInstance().getMVoiceUrl()) {
                    return
                }
                // 直接播放
                PlayerUtil.getInstance().start()
                if (PlayerUtil.getInstance().isPlaying()) {
                    voicePlay.setImageResource(R.mipmap.secret_icon_voice_pause)
                }
            }
        })
        voiceRepeat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The icon mirrors PlayerUtil's repeat state, so tapping flips both together.
                if (PlayerUtil.getInstance().isRepeating()) {
                    PlayerUtil.getInstance().canNotRepeat()
                    voiceRepeat.setImageResource(R.mipmap.secret_icon_voice_repeat_close)
                } else {
                    PlayerUtil.getInstance().canRepeat()
                    voiceRepeat.setImageResource(R.mipmap.secret_icon_voice_repeat)
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Clears the view model each time the fragment leaves the foreground.
        model.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_record

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        // Events for a different clip never touch this fragment's seek bar or labels.
        if (mVoiceUrl == PlayerUtil.getInstance().getMVoiceUrl()) {
            when(event.flag) {
                33 -> {
                    // A null payload becomes 0. The right label shows max divided by 1000, so a
                    // max of 90000 passes 90 to getStringTime.
                    seekBar.max = event.any as Int? ?: 0
                    leftTime.text = TimeUtil.getStringTime(0)
                    rightTime.text = TimeUtil.getStringTime(seekBar.max / 1000)
                }
                32 -> {
                    // Flag 32 puts the play icon back and rewinds the bar to 0.
                    voicePlay.setImageResource(R.mipmap.secret_icon_voice_play)
                    seekBar.progress = 0
                }
                52 -> {
                    // Flag 52 carries a MediaProgress whose position and max, each divided by
                    // 1000, fill the two labels; position 30000 shows getStringTime(30).
                    val mediaProgress = event.any as MediaProgress?
                    seekBar.progress = mediaProgress?.position!!
                    leftTime.text = TimeUtil.getStringTime(mediaProgress.position / 1000)
                    rightTime.text = TimeUtil.getStringTime(mediaProgress.max / 1000)
                }
            }
        } else {
            // Flag 51 for another clip undoes this view's playing look. The labels go back to
            // "--:--", the repeat icon is closed, and the background is grey instead of the blue
            // set on play.
            if (event.flag == 51) {
                voicePlay.setImageResource(R.mipmap.secret_icon_voice_play)
                seekBar.progress = 0
                leftTime.text = "--:--"
                rightTime.text = "--:--"
                voiceRepeat.setImageResource(R.mipmap.secret_icon_voice_repeat_close)
                recordView.setBackgroundColor(resources.getColor(R.color.grey_d8))
            }
        }
    }

}
