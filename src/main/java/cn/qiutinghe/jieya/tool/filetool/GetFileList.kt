package cn.qiutinghe.jieya.tool.filetool

import android.os.Environment
import cn.torretia.newmymvpkotlin.tool.filetool.DocumentNewFileType
import java.io.File

/**
 * Lists where a scan starts: the entries of the device's shared storage, or the pictures kept
 * under one folder.
 */
class GetFileList {

    fun getAllFileList(): List<File> {
        return Environment.getExternalStorageDirectory().listFiles()?.toList() ?: emptyList()
    }

    /**
     * Every picture under dir, subfolders included.
     */
    fun getAllImagesInDirectory(dir: String): List<File> {
        val type = DocumentNewFileType()
        return File(dir).walkTopDown()
            .filter { it.isFile && type.isFilePng(it.extension) }
            .toList()
    }
}
