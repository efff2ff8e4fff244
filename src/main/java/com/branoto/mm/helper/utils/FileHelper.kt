package com.branoto.mm.helper.utils

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore

import java.io.File

object FileHelper {

    /**
     * Deletes the file at path; false when it does not exist or cannot be deleted.
     */
    fun deleteFile(path: String): Boolean {
        val file = File(path)
        return file.isFile && file.delete()
    }

    /**
     * Inserts the bitmap into the system gallery under fileName as its title; true when the
     * gallery accepted it.
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, fileName: String, description: String): Boolean {
        return try {
            MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, fileName, description) != null
        } catch (e: Exception) {
            false
        }
    }
}
