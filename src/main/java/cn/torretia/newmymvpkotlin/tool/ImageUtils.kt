package cn.torretia.newmymvpkotlin.tool

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

object ImageUtils {

    /**
     * Writes bitmap to path as a JPEG, making the folder if needed.
     */
    fun savePhotoToSDCard(bitmap: Bitmap, path: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
    }

    /**
     * Re-saves the picture at path in place as a JPEG at quality 80, halving its size until its
     * longer side is at most 1920 pixels. Null when the file is not a picture.
     */
    fun compress(path: String): File? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        File(path).inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        var sample = 1
        while (maxOf(options.outWidth, options.outHeight) / sample > 1920) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        val bitmap = File(path).inputStream().use { BitmapFactory.decodeStream(it, null, options) } ?: return null
        val file = File(path)
        file.outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
        }
        bitmap.recycle()
        return file
    }
}
