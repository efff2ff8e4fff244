/*
 * Plays one voice clip at a time with a single MediaPlayer held by a process-wide singleton, from
 * either a file name under a local record cache folder or a remote URL. init and initRemote tear
 * down any earlier player and its progress tickers, then prepare the new player asynchronously.
 * onPrepared marks it ready, posts the duration as flag 33, starts a ticker that posts
 * MediaProgress as flag 52, and begins playback. When the clip ends, the player either restarts
 * for repeat or is released, which posts flag 49, and then the stored callback gets the saved
 * position.
 */
package com.branoto.mm.helper.utils.media

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.branoto.mm.helper.component.MediaProgress
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class PlayerUtil private constructor(context: Context) : MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private var mMediaPlayer: MediaPlayer? = null
    private var mVoiceUrl: String? = null
    private var hasPrepared = false
    private val path: String

    private var isPlaying = false

    private var isPausing = false
    private var isRepeating = false//是否重复播放

    /**
     * Invoked with mPosition when a clip ends without repeat; a no-op until init or initRemote
     * replaces it.
     */
    private var mPlayCompletion: (Int) -> Unit = {}

    /**
     * Stays -1 until init sets it; initRemote leaves it unchanged, so a remote clip reports the
     * last local position, or -1.
     */
    private var mPosition = -1


    /**
     * This runs once per singleton, so the context and storage state at the first
     * getInstance(context) call fix the folder; contexts passed later do not change it.
     */
    init {
        val state = Environment.getExternalStorageState()
        if (state == Environment.MEDIA_MOUNTED) {
            path =
                context.externalCacheDir?.path + File.separator + "record"
        } else {
            path =
                context.cacheDir?.path + File.separator + "record"
        }
    }


    /**
     * voiceName is joined to path with a separator and parsed as a Uri; if setDataSource throws,
     * the exception reaches the caller and mMediaPlayer is not updated.
     */
    fun init(
        voiceName: String,
        context: Context,
        completion: (Int) -> Unit,
        position: Int
    ) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Clearing the tickers stops progress events that would otherwise keep reading the
            // released player.
            compositeDisposable.clear()

        }//将播放完成的代码块赋值，然后在onCompletion里调用。
        mPlayCompletion = completion
        mPosition = position
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setOnErrorListener(this)
        mediaPlayer.setOnCompletionListener(this)
        mediaPlayer.setOnPreparedListener(this)

        mediaPlayer.reset()
        Log.e("测试：", "播放 " + path + File.separator + voiceName)
        mediaPlayer.setDataSource(context, Uri.parse(path + File.separator + voiceName))
        mediaPlayer.prepareAsync()
        mMediaPlayer = mediaPlayer
        isPausing = false
        isPlaying = false
        mVoiceUrl = voiceName
    }

    fun getMVoiceUrl(): String? {
        return mVoiceUrl
    }

    fun setMVoiceUrl(mVoiceUrl: String?) {
        this.mVoiceUrl = mVoiceUrl
    }

    //播放远程语音。
    fun initRemote(voiceUrl: String, completion: (Int) -> Unit) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            compositeDisposable.clear()

        }
        //将播放完成的代码块赋值，然后在onCompletion里调用。
        mPlayCompletion = completion
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setOnErrorListener(this)
        mediaPlayer.setOnCompletionListener(this)
        mediaPlayer.setOnPreparedListener(this)

        mediaPlayer.reset()
        mediaPlayer.setDataSource(voiceUrl)
        mediaPlayer.prepareAsync()
        mMediaPlayer = mediaPlayer
        mVoiceUrl = voiceUrl
        isPausing = false
        isPlaying = false
    }


    /**
     * Does nothing until onPrepared sets hasPrepared, and onPrepared calls start itself, so
     * callers need not wait for preparation.
     */
    fun start() {
        if (mMediaPlayer != null && hasPrepared) {
            mMediaPlayer?.start()
            isPlaying = true
            isPausing = false
        }
    }

    /**
     * A player that is still preparing, or prepared but never started, is not released by stop.
     */
    fun stop() {
        if (isPlaying || isPausing) {
            release()
        }
    }

    //暂停播放
    fun pause() {
        if (isPlaying) {
            mMediaPlayer?.pause()
            isPlaying = false
            isPausing = true

        }
    }


    fun release() {
        hasPrepared = false
        Log.e("测试：", "mMediaPlayer=$mMediaPlayer")
        if (mMediaPlayer != null) {
            // A player in its error state refuses stop, and is still released.
            try {
                mMediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            mMediaPlayer?.release()
        }
        mMediaPlayer = null
        isPlaying = false
        isPausing = false
        // Disposing the ticker here matters because its lambda dereferences the player and would
        // otherwise read from a released instance.
        compositeDisposable.clear()
        val event = BaseEvent()
        event.flag = 49
        EventBusUtil.post(event)
    }

    fun isPlaying(): Boolean {
        return isPlaying
    }

    fun isPausing(): Boolean {
        return isPausing
    }

    override fun onPrepared(mp: MediaPlayer?) {
        hasPrepared = true
        val event = BaseEvent()
        event.flag = 33
        event.any = mp?.duration
        EventBusUtil.post(event)

        // The ticker emits at once and then every 10 ms, delivering on the main thread, until
        // release or the next init clears it.
        interval(10) {
            val event1 = BaseEvent()
            event1.flag = 52
            event1.any = MediaProgress(mp!!.currentPosition, mp.duration)
            EventBusUtil.post(event1)
        }

        start()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        Log.e("测试：", "isRepeating=$isRepeating")
        // Without repeat, release frees the player before the callback runs. With repeat, start
        // replays from the beginning.
        if (!isRepeating) {
            hasPrepared = false
            isPausing = false
            release()

            // The callback runs after release, so a next clip started from inside it begins from
            // cleared state.
            mPlayCompletion.invoke(mPosition)
        } else {
            mMediaPlayer?.start()
        }
    }


    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("测试：", "播放出错了---------what=$what   extra=$extra")

        hasPrepared = false
        isPlaying = false
        // Returning false makes MediaPlayer call onCompletion next, so an error ends in the same
        // release-or-repeat path as a finished clip.
        return false
    }

    fun getDuration(): Int {
        return mMediaPlayer?.duration ?: 0
    }

    fun getCurrentPosition(): Int {
        return mMediaPlayer?.currentPosition ?: 0
    }

    fun seekTo(position: Int) {
        mMediaPlayer?.seekTo(position)
    }


    fun isRepeating(): Boolean {
        return isRepeating
    }

    fun canRepeat() {
        isRepeating = true
    }

    fun canNotRepeat() {
        isRepeating = false
    }

    protected val compositeDisposable = CompositeDisposable()
    /**
     * Each subscription is added to compositeDisposable so release or the next init stops it; the
     * returned Disposable can also stop one ticker early.
     */
    fun interval(millisecond: Long, everyTime: (Long) -> Unit): Disposable {

        val disposable = Observable.interval(0, millisecond, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(everyTime)

        compositeDisposable.add(disposable)
        return disposable
    }


    companion object {
        private var mInstance: PlayerUtil? = null

        fun getInstance(context: Context): PlayerUtil {

            if (mInstance == null) {
                mInstance = PlayerUtil(context)
            }

            return mInstance!!
        }

        /**
         * Throws NullPointerException unless getInstance(context) has already created the
         * instance.
         */
        fun getInstance(): PlayerUtil {
            return mInstance!!
        }
    }

}
