/*
 * Lists directories for items, outfits and captures under the app's internal files directory, and
 * creates each base directory when it is absent. The item and outfit bases are filled with a fixed
 * set of category folders only while they have no entries, so the folders are not recreated while
 * anything remains there. Each method returns just the direct entries of its base.
 */
package cn.torretia.newmymvpkotlin.tool

import android.content.Context
import java.io.File

public object SafeTool {
    fun findPath(context: Context): List<File> {
        var pictureFileDirs: File =
            File(context.getFilesDir().toString() + File.separator + "Single" + File.separator)
        if (!pictureFileDirs.exists()) pictureFileDirs.mkdirs()
        var dirContent = pictureFileDirs.listFiles()
        var result = arrayListOf<File>()
        // The category folders sit under one 单品 folder, so after seeding the returned list holds
        // only that directory.
        if (dirContent.isNullOrEmpty()) {
            var file = File(pictureFileDirs, "单品/无分类");
            if (!file.exists()) file.mkdirs()
            var file2 = File(pictureFileDirs, "单品/内衣");
            if (!file2.exists()) file2.mkdirs()
            var file3 = File(pictureFileDirs, "单品/上装");
            if (!file3.exists()) file3.mkdirs()
            var file4 = File(pictureFileDirs, "单品/下装");
            if (!file4.exists()) file4.mkdirs()
            var file5 = File(pictureFileDirs, "单品/鞋子");
            if (!file5.exists()) file5.mkdirs()
            var file6 = File(pictureFileDirs, "单品/包包");
            if (!file6.exists()) file6.mkdirs()
            var file7 = File(pictureFileDirs, "单品/配饰");
            if (!file7.exists()) file7.mkdirs()
        }
        // Only the direct entries of Single are returned, not what they contain.
        for (entry: File in pictureFileDirs.listFiles()) {
            result.add(entry)
        }
        return result
    }

    fun findClothPath(context: Context): List<File> {
        var pictureFileDirs: File =
            File(context.getFilesDir().toString() + File.separator + "Cloth")
        if (!pictureFileDirs.exists()) pictureFileDirs.mkdirs()
        var dirContent = pictureFileDirs.listFiles()
        var result = arrayListOf<File>()
        // Fills the 穿搭 folder with six category folders, in the same way findPath fills 单品.
        if (dirContent.isNullOrEmpty()) {
            var file = File(pictureFileDirs, "穿搭/无分类")
            if (!file.exists()) file.mkdirs()
            var file2 = File(pictureFileDirs, "穿搭/工作");
            if (!file2.exists()) file2.mkdirs()
            var file3 = File(pictureFileDirs, "穿搭/休闲")
            if (!file3.exists()) file3.mkdirs()
            var file4 = File(pictureFileDirs, "穿搭/派对")
            if (!file4.exists()) file4.mkdirs()
            var file5 = File(pictureFileDirs, "穿搭/运动")
            if (!file5.exists()) file5.mkdirs()
            var file6 = File(pictureFileDirs, "穿搭/度假")
            if (!file6.exists()) file6.mkdirs()
        }
        for (entry: File in pictureFileDirs.listFiles()) {
            result.add(entry)
        }
        return result
    }

    fun finInvasionList(context: Context): MutableList<File> {
        var pictureFileDirs: File =
            File(context.getFilesDir().toString() + File.separator + ".Capture")
        if (!pictureFileDirs.exists()) pictureFileDirs.mkdirs()
        var result =
            arrayListOf<File>()
        var listFiles = pictureFileDirs.listFiles()
        // A null or empty listing gives an empty mutable list.
        if (listFiles != null && listFiles.isNotEmpty()) {
            result.addAll(listFiles)
        }
        return result
    }
}
