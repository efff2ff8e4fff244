/*
 * Records microphone audio into a file under a "record" folder in the app's external cache, or the
 * internal cache if external storage is not mounted. initRecorder releases any old MediaRecorder,
 * builds and configures a new one for the given file name, and stores the full path. startRecord
 * then prepares and starts it, and stopRecord stops and frees it. The recorder and the recording
 * flag are shared state, and every step checks the flag before acting.
 */
package com.branoto.mm.helper.utils.media

import android.content.Context
import android.media.MediaRecorder
import android.os.Environment
import android.util.Log

import java.io.File

class RecorderUtil constructor(context: Context){
    private var mRecorder: MediaRecorder? = null
    private var recording: Boolean = false
    private val sdCardPath: String
    /**
     * This is lateinit, so calling getFilePath before the first initRecorder throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recorderFilePath: String

    init {
        sdCardPath = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            "${context.externalCacheDir?.path}${File.separator}record"
        } else {
            "${context.cacheDir?.path}${File.separator}record"
        }
    }

    fun initRecorder(voiceName: String) {
        dealWithRecord(voiceName)
    }

    private fun dealWithRecord(voiceName: String) {
        // Any existing recorder is released here before a new one is built.
        if (mRecorder != null) {
            mRecorder!!.release()
            mRecorder = null
        }
        recording = false

        val fileDir = File(sdCardPath)
        if (!fileDir.exists()) {
            // The result of mkdirs is not checked.
            fileDir.mkdirs()
        }

        mRecorder = MediaRecorder()
        // 从麦克风记录音频
        mRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        // 输出为mp4格式，aac编码
        mRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        // Samples at 8000 Hz.
        mRecorder?.setAudioSamplingRate(8000)
        // 输出文件的路径
        recorderFilePath = "$sdCardPath${File.separator}${voiceName}"
        Log.e("测试：","录制 $recorderFilePath")
        mRecorder?.setOutputFile(recorderFilePath)
    }

    fun startRecord(): Boolean {
        // If a recording is already running, the recorder is left untouched and false is returned.
        if (!recording) {
            try {
                mRecorder?.let {
                    it.prepare()
                    it.start()
                    recording = true
                }
                // True is also returned when mRecorder is null; in that case recording stays
                // false.
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                // If prepare or start throws, false is returned and recording stays false.
                return false
            }
        }
        return false
    }

    /**
     * The recorder is released and nulled, so initRecorder must run again before the next
     * startRecord. If stop() throws, the recorder is still released and recording is cleared.
     */
    fun stopRecord() {
        if (recording) {
            try {
                mRecorder?.let {
                    it.stop()
                    it.reset()
                    it.release()
                    recording = false
                    mRecorder = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mRecorder?.release()
                mRecorder = null
                recording = false
            }
        }
    }

    fun getFilePath(): String {
        return recorderFilePath
    }

    fun clearFilePath() {
        // Only the stored path is emptied; the recorded file is not touched.
        recorderFilePath = ""
    }

    fun isRecording(): Boolean {
        return recording
    }
}
