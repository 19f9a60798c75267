/*
 * Opens a mini-program through the snssdk1128 URL scheme, or shows a toast when no app can handle
 * it.
 */
package cn.torretia.newmymvpkotlin.tool

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 打开抖音小程序
 */
object ToDouYinSmallProgram {
    fun ToDouYinSmallProgram(context: Context, appId: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1128://microapp?app_id=$appId"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The check is done first because startActivity throws when no activity matches the
        // intent.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            ToastShow.showToast("未安装抖音")
        }
    }
}
