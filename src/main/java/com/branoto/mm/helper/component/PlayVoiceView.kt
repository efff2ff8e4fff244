/*
 * Shows one voice clip's play button, seek bar, elapsed and total time, and repeat toggle, all
 * driven by a single player shared through PlayerUtil. A tap starts MediaService with the clip
 * URL, then pauses or resumes through PlayerUtil, and the seek bar seeks it. Progress comes back
 * as EventBus events, which receiveEvent applies only while the player's current URL equals
 * mVoiceUrl. checkPlayStatus redraws the view from the player's state, and mVoiceUrl must be set
 * before the view is attached, or it never subscribes to events.
 */
package com.branoto.mm.helper.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.branoto.mm.R
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.TimeUtil
import com.branoto.mm.helper.utils.media.PlayerUtil
import com.branoto.mm.view.secret.post_secret.MediaService

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayVoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    val recordView:View;
    val voicePlay:ImageView;
    val seekBar:SeekBar;
    val voiceRepeat:ImageView;
    val leftTime:TextView;
    val rightTime:TextView;
    /**
     * Identifies this view's clip; every handler compares it with the player's current URL, so
     * several views can share one player.
     */
    var mVoiceUrl: String? = null;
    /**
     * Last shown elapsed and total times, kept so isPlaying can restore them without waiting for a
     * progress event.
     */
    var mLeftTime: String = "--:--";
    var mRightTime: String = "--:--";
    /**
     * Mirrors the repeat toggle so isPlaying can pick the right repeat icon.
     */
    var mRepeat: Boolean = false;

    init {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the layout to this view, so the lookups below search the
        // inflated children.
        val view = inflater.inflate(R.layout.view_play_voice, this)
        recordView = view.findViewById(R.id.recordView)
        voicePlay = view.findViewById(R.id.voicePlay)
        seekBar = view.findViewById(R.id.seekBar)
        voiceRepeat = view.findViewById(R.id.voiceRepeat)
        leftTime = view.findViewById(R.id.leftTime)
        rightTime = view.findViewById(R.id.rightTime)
        voicePlay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (mVoiceUrl != null) {
                    // The service gets the URL on every tap, including taps that only pause or
                    // resume.
                    val intent = Intent(getContext(), MediaService::class.java)
                    intent.putExtra("voiceUrl",mVoiceUrl)
                    context.startService(intent)
                    //判断是点击播放键才暂停的还是切歌了
                    if (PlayerUtil.getInstance().isPlaying() && PlayerUtil.getInstance().isPausing().not()){
                        // Pausing applies only when the running clip is this view's own; if
                        // another clip is playing, control falls through to the branches below.
                        if (mVoiceUrl==PlayerUtil.getInstance(context).getMVoiceUrl()){
                            voicePlay.setImageResource(R.mipmap.secret_icon_voice_play)
                            PlayerUtil.getInstance().pause()
                            Log.e("voicePlay：","暂停播放-------" + mVoiceUrl)
                            return
                        }
                    }
                    //判断是否是继续播放
                    if (PlayerUtil.getInstance().isPausing()){
                        PlayerUtil.getInstance().start()
                        voicePlay.setImageResource(R.mipmap.secret_icon_voice_pause)
                        Log.e("voicePlay：","继续播放-------" + mVoiceUrl)
                    }else{
                        Log.e("voicePlay：","第一次播放----" + mVoiceUrl)
                        voicePlay.setImageResource(R.mipmap.secret_icon_voice_pause)
                        recordView.setBackgroundColor(resources.getColor(R.color.blue_5288C5))
                    }
                }
            }
        })
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek, and only for the clip currently loaded, so updates
                // from events do not feed back into the player.
                if (fromUser && mVoiceUrl == PlayerUtil.getInstance().getMVoiceUrl()) {
                    PlayerUtil.getInstance().seekTo(progress)
                }
            }
            // Playback pauses while the thumb is dragged and resumes in onStopTrackingTouch.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (mVoiceUrl == PlayerUtil.getInstance().getMVoiceUrl()) {
                    PlayerUtil.getInstance().pause()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (mVoiceUrl != PlayerUtil.getInstance().getMVoiceUrl()) {
                    return
                }
                PlayerUtil.getInstance().start()
                // The icon switches to pause only if the player reports playing after start.
                if (PlayerUtil.getInstance().isPlaying()){
                    voicePlay.setImageResource(R.mipmap.secret_icon_voice_pause)
                }
            }

        })
        voiceRepeat.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Reads repeat state from the shared player, not from mRepeat, so the toggle
                // follows whatever the player last had.
                if (PlayerUtil.getInstance().isRepeating()){
                    PlayerUtil.getInstance().canNotRepeat()
                    mRepeat = false
                    voiceRepeat.setImageResource(R.mipmap.secret_icon_voice_repeat_close)
                }else{
                    PlayerUtil.getInstance().canRepeat()
                    mRepeat = true
                    voiceRepeat.setImageResource(R.mipmap.secret_icon_voice_repeat)
                }
            }
        })
    }

    /**
     * Delivered on the main thread because every branch changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent){
        Log.e("测试：","event.flag=====32====" + event.flag)
        //判断点击播放的播放器和这个播放器是否是用一首
        if (mVoiceUrl==PlayerUtil.getInstance().getMVoiceUrl()){
            when (event.flag){
                //媒体服务已准备
                33 -> {
                    // A null payload gives a max of 0; a payload that is not an Int throws
                    // ClassCastException.
                    val max = event.any as Int?
                    seekBar.max = max?: 0
                    mLeftTime = TimeUtil.getStringTime(0)!!
                    leftTime.text = mLeftTime
                    // The max is divided by 1000 before formatting, so a max of 95000 passes 95;
                    // the !! throws if getStringTime returns null.
                    mRightTime = TimeUtil.getStringTime(seekBar.max/1000)!!
                    rightTime.text = mRightTime
                }
                //播放完毕
                32 -> {
                    voicePlay.setImageResource(R.mipmap.secret_icon_voice_play)
                    seekBar.progress = 0
                    leftTime.text = "--:--"
                    rightTime.text = "--:--"
                    voiceRepeat.setImageResource(R.mipmap.secret_icon_voice_repeat_close)
                    recordView.setBackgroundColor(resources.getColor(R.color.grey_d8))
                    Log.e("测试：","=========FLAG_MEDIA_SERVICE_PLAY_COMPLETION")
                }
                //播放进度
                52 -> {
                    // This cast is non-null, so this flag must always carry a MediaProgress.
                    val progress = event.any as MediaProgress
                    seekBar.max = progress.max
                    seekBar.progress = progress.position
                    // The elapsed time uses the same division, so position 61500 passes 61.
                    mLeftTime = TimeUtil.getStringTime(progress.position/1000)!!
                    leftTime.text = mLeftTime
                    mRightTime = TimeUtil.getStringTime(seekBar.max/1000)!!
                    rightTime.text = mRightTime
                }
            }
        }else{
            //当播放新音频时 原来的播放音频归置
            if (event.flag== 51){
                voicePlay.setImageResource(R.mipmap.secret_icon_voice_play)
                seekBar.progress = 0
                leftTime.text = "--:--"
                rightTime.text = "--:--"
                voiceRepeat.setImageResource(R.mipmap.secret_icon_voice_repeat_close)
                recordView.setBackgroundColor(resources.getColor(R.color.grey_d8))
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration happens only if the URL was set before attach, and unregistration applies
        // the same check on detach.
        if (mVoiceUrl!=null) {
            EventBusUtil.register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mVoiceUrl!=null) {
            EventBusUtil.unregister(this)
        }
    }

    /**
     * Resets the view when the player holds another clip or is neither playing nor paused;
     * otherwise it shows the active state.
     */
    fun checkPlayStatus(){
        if (PlayerUtil.getInstance().getMVoiceUrl()!=mVoiceUrl || (PlayerUtil.getInstance().isPlaying().not() && PlayerUtil.getInstance().isPausing().not())){
            notPlaying()
        }else{
            isPlaying()
            // isPlaying always shows the pause icon, so a paused player needs the play icon put
            // back.
            if (PlayerUtil.getInstance().isPausing()){
                voicePlay.setImageResource(R.mipmap.secret_icon_voice_play)
            }
        }
    }
    /**
     * Restores the cached times but leaves seek bar progress as it was.
     */
    private fun isPlaying(){
        voicePlay.setImageResource(R.mipmap.secret_icon_voice_pause)
        leftTime.text = mLeftTime
        rightTime.text = mRightTime
        if (mRepeat){
            voiceRepeat.setImageResource(R.mipmap.secret_icon_voice_repeat)
        }else{
            voiceRepeat.setImageResource(R.mipmap.secret_icon_voice_repeat_close)
        }
        recordView.setBackgroundColor(resources.getColor(R.color.blue_5288C5))
    }
    /**
     * Puts the view back to its idle look, the same state the completion event and flag 51 set.
     */
    private fun notPlaying(){
        voicePlay.setImageResource(R.mipmap.secret_icon_voice_play)
        seekBar.progress = 0
        leftTime.text = "--:--"
        rightTime.text = "--:--"
        voiceRepeat.setImageResource(R.mipmap.secret_icon_voice_repeat_close)
        recordView.setBackgroundColor(resources.getColor(R.color.grey_d8))
    }
}
