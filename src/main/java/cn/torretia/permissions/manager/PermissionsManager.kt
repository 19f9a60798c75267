/*
 * Collects the permissions through chained setters, then request works out which ones are still
 * missing. If none are missing it answers true at once. Otherwise it finds the ComponentActivity
 * behind the context, shows the explain text, and on consent asks for the missing permissions
 * through a launcher it registers for that request alone. The call is answered once in every path;
 * a context with no activity behind it gives false.
 */
package cn.torretia.permissions.manager

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * Asks for the listed permissions, plus storage when setPermissionsSdList(true). Anything not yet
 * granted is first explained in a dialog; the call gets true only when every one is granted.
 */
class PermissionsManager private constructor() {
    /**
     * Adds the storage permissions at request time, chosen by Android version.
     */
    private var isSd = false
    /**
     * Text shown in the dialog before the system prompt.
     */
    private var explain = ""
    /**
     * The caller's list is copied in, so changing it afterwards does not affect this one.
     */
    private val permissions = ArrayList<String>()

    companion object {
        // Each init returns a new manager; setters return this so they can be chained.
        fun init(): PermissionsManager = PermissionsManager()
    }

    fun setPermissionsSdList(isSd: Boolean): PermissionsManager {
        this.isSd = isSd
        return this
    }

    fun setPermissionsData(explain: String, permissions: ArrayList<String>): PermissionsManager {
        this.explain = explain
        // Each call replaces the earlier list instead of adding to it.
        this.permissions.clear()
        this.permissions.addAll(permissions)
        return this
    }

    fun request(context: Context, call: (Boolean) -> Unit) {
        // Works on a copy so storage entries are not kept between requests.
        val all = ArrayList(permissions)
        if (isSd) {
            // From Android 13 on, pictures are read under READ_MEDIA_IMAGES instead of storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                all.add(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                all.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                all.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        // distinct stops a permission listed twice from being requested twice. Only permissions
        // not yet granted remain.
        val need = all.distinct().filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (need.isEmpty()) {
            // Nothing is missing, so no dialog is shown.
            call(true)
            return
        }
        // Both the dialog and the result registry need an activity; a plain application context
        // has none.
        val activity = findActivity(context)
        if (activity == null) {
            call(false)
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("权限申请")
            .setMessage(explain)
            .setCancelable(false)
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
                // Cancel answers false without asking the system.
                call(false)
            }
            .setPositiveButton("去授权") { dialog, _ ->
                dialog.dismiss()
                var launcher: ActivityResultLauncher<Array<String>>? = null
                // Registering directly on the registry, rather than with
                // registerForActivityResult, works after onCreate. The nanoTime key keeps each
                // registration separate.
                launcher = activity.activityResultRegistry.register(
                    "permissions_" + System.nanoTime(),
                    ActivityResultContracts.RequestMultiplePermissions()
                ) { result ->
                    launcher?.unregister()
                    // The launcher unregisters after its single result. An empty result, as when
                    // the request is interrupted, counts as denied.
                    call(result.isNotEmpty() && result.values.all { it })
                }
                launcher.launch(need.toTypedArray())
            }
            .show()
    }

    private fun findActivity(context: Context): ComponentActivity? {
        var c: Context? = context
        // Unwraps wrapper contexts through baseContext until one turns out to be a
        // ComponentActivity or the chain ends.
        while (c is ContextWrapper) {
            if (c is ComponentActivity) return c
            c = c.baseContext
        }
        return null
    }
}
