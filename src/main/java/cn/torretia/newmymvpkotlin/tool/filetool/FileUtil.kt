package cn.torretia.newmymvpkotlin.tool.filetool

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object FileUtil {

    /**
     * Copies the file at oldPath to newPath, making the target folder if needed. Returns false
     * when the source is not a readable file.
     */
    fun copyFile(oldPath: String, newPath: String): Boolean {
        val source = File(oldPath)
        if (!source.isFile) return false
        return try {
            source.copyTo(File(newPath), true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Asks the media scanner to index file, so the gallery shows it.
     */
    fun refreshDCIM(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.path), null, null)
    }

    /**
     * Every folder under path, at any depth, parents before their children.
     */
    fun traverseSubdirectories(path: String): List<File> {
        return File(path).walkTopDown().filter { it.isDirectory && it.path != File(path).path }.toList()
    }

    /**
     * Renames the file or folder at path to newName in the same folder. False when the name is
     * taken or the rename fails.
     */
    fun chageFileName(path: String, newName: String): Boolean {
        val file = File(path)
        val target = File(file.parentFile, newName)
        if (!file.exists() || target.exists()) return false
        return file.renameTo(target)
    }
}
