/*
 * Reports whether the data partition has less than 100MB (104,857,600 bytes) available.
 */
package cn.torretia.newmymvpkotlin.tool

import android.os.Environment
import android.os.StatFs

/**
 * 存储空间检查
 */
class CheckFreeSpace {
    /**
     * true: 可用空间不足 100MB
     */
    fun checkFreeSpace(): Boolean {
        val statFs = StatFs(Environment.getDataDirectory().path)
        // availableBytes counts only the space this app can use, not the total free space.
        return statFs.availableBytes < 100L * 1024 * 1024
    }
}
