/*
 * Turns a file-chooser result into the Uri array a web page expects.
 */
package cn.torretia.newmymvpkotlin.tool.serverh5tool

import android.content.Intent
import android.net.Uri

/**
 * 网页选择文件的结果：多选、单选，或拍照保存的图片
 */
class UrlList {
    fun getList(data: Intent?, imageUri: Uri?): Array<Uri>? {
        val clipData = data?.clipData
        // A multi-select result takes priority. A clipData with no items gives an empty array, not
        // null.
        if (clipData != null) {
            return Array(clipData.itemCount) { clipData.getItemAt(it).uri }
        }
        // A single picked file comes first; otherwise the camera's imageUri is used, and null when
        // neither exists.
        val uri = data?.data ?: imageUri
        return if (uri == null) null else arrayOf(uri)
    }
}
