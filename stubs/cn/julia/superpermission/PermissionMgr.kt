/*
 * Stand-in for the SuperPermission library (cn.julia.superpermission), which no registry serves:
 * only the members this app calls, written for this project. Permissions already granted go
 * straight to onGranted; otherwise the description is shown first and the activity is asked.
 */
package cn.julia.superpermission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

class PermissionMgr private constructor(private val permissions: Array<out String>) {

    interface SimpleCallback {
        fun onGranted()
        fun onDenied()
    }

    companion object {
        private var requestNumber = 0

        fun permission(vararg permissions: String): PermissionMgr = PermissionMgr(permissions)
    }

    private var desc = ""
    private var activity: Activity? = null
    private var callback: SimpleCallback? = null

    fun setDesc(desc: String): PermissionMgr = apply { this.desc = desc }

    fun setActivity(activity: Activity?): PermissionMgr = apply { this.activity = activity }

    fun callback(callback: SimpleCallback): PermissionMgr = apply { this.callback = callback }

    fun request() {
        val activity = activity
        if (activity == null) {
            callback?.onDenied()
            return
        }
        if (permissions.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }) {
            callback?.onGranted()
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(desc)
            .setPositiveButton("去授权") { dialog, _ ->
                dialog.dismiss()
                ask(activity as ComponentActivity)
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
                callback?.onDenied()
            }
            .setCancelable(false)
            .show()
    }

    private fun ask(activity: ComponentActivity) {
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "PermissionMgr" + requestNumber++,
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            if (result.isNotEmpty() && result.values.all { it }) callback?.onGranted() else callback?.onDenied()
        }
        launcher.launch(arrayOf(*permissions))
    }
}
