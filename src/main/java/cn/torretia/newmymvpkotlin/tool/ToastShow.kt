/*
 * Shows toasts through the application context and writes debug logs. It also adds short extension
 * functions on String, Context and Fragment that call into it.
 */
package cn.torretia.newmymvpkotlin.tool

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import cn.torretia.newmymvpkotlin.base.AppClient

object ToastShow {
    fun showToast(message: String) {
        Toast.makeText(AppClient.appContext, message, Toast.LENGTH_SHORT).show()
    }

    fun showLog(message: String, tag: String) {
        Log.d(tag, message)
    }
}

fun String.showToast() {
    ToastShow.showToast(this)
}

/**
 * Without this JVM name, this function and the top-level showLog(message, tag) would compile to
 * the same static method signature.
 */
@JvmName("showLogOf")
fun String.showLog(tag: String) {
    ToastShow.showLog(this, tag)
}

fun showLog(message: String, tag: String) {
    ToastShow.showLog(message, tag)
}

/**
 * This one uses the receiver context, not AppClient.appContext.
 */
fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * The fragment itself is not used; the toast goes through the application context.
 */
fun Fragment.showToast(message: String) {
    ToastShow.showToast(message)
}
