package cn.torretia.newmymvpkotlin.tool

import java.io.File

object ZipPathTool {

    /**
     * Deletes file, and a folder with everything inside it.
     */
    fun deleteFile(file: File): Boolean {
        return file.deleteRecursively()
    }
}
