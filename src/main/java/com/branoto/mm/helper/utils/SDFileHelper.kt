/*
 * Downloads an image through Glide and writes its bytes into a subfolder of the app's external
 * files directory, chosen by Directory. savePicture only starts the load, and the write happens
 * later in the listener. saveSuccess runs after each completed write, so callers assign it before
 * the download finishes.
 */
package com.branoto.mm.helper.utils

import android.content.Context
import android.os.Environment
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.File
import java.io.FileOutputStream

class SDFileHelper(private val context: Context) {

    /**
     * Callback run after a file has been written; by default it does nothing.
     */
    var saveSuccess = {}

    enum class Directory(val path: String) {
        PICTURE("pictures"),//用来保存配图
        EMOTION("emotions")//用来保存表情
    }

    val PATH_TYPE = -1
    val TYPE_PHOTO_album = 2

    fun savePicture(url: String, filename: String, directory: Directory) {
        Glide.with(context).downloadOnly()
            .load(url)
            .listener(object : RequestListener<File> {

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning true marks the failure as handled, so Glide does not notify the
                    // target and nothing is saved or logged.
                    return true
                }

                override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    resource?.let {
                        try {
                            // The whole downloaded file is read into memory. Any failure while
                            // saving is caught and logged here instead of reaching the caller.
                            saveFileToSD(context, filename, it.readBytes(), directory)
                        } catch (e: Exception) {
                            Log.e("测试：", "图片保存失败", e)
                        }
                    }
                    return true
                }

            }).preload()
    }

    /**
     * 将文件内容保存到SD卡中
     */
    @Throws(Exception::class)
    fun saveFileToSD(context: Context, filename: String, bytes: ByteArray, directory: SDFileHelper.Directory) {
        // 如果SD卡不存在或无法使用，则无法把照片保存到SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, true)) {
            // 应用专属的外部存储目录
            val storePath = "${context.getExternalFilesDir(null)}${File.separator}${directory.path}"
            val appDir = File(storePath)
            if (!appDir.exists()) {
                // Creates missing folders so the FileOutputStream below can open the file; an
                // existing file with that name is overwritten.
                appDir.mkdirs()
            }
            // 输出文件
            val file = File(storePath, filename)
            val fos = FileOutputStream(file)
            try {
                fos.write(bytes)
            } finally {
                fos.close()
            }
            // Runs only when storage is mounted and the write returned; an unmounted state logs
            // and skips the callback.
            saveSuccess()
            Log.e("测试：", "图片已成功保存到 $file")
        }
        else {
            Log.e("测试：", "SD卡不存在或者不可读写")
        }
    }
}
