/*
 * Asks for runtime permissions through RxPermissions and reports the result to tfInterface. When a
 * request is denied, it shows a dialog that can send the user to the app's settings page.
 */
package cn.torretia.newmymvpkotlin.tool

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import cn.torretia.newmymvpkotlin.myinterface.TFInterface
import com.tbruyelle.rxpermissions2.RxPermissions

class PermissionsTool(
    private val activity: Activity,
    private val tfInterface: TFInterface,
) {

    fun getSdPermissions() {
        // The emitted Boolean is true only when all requested permissions are granted; on denial
        // this method shows the guide dialog without calling tfChoose(false).
        RxPermissions(activity)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
            .subscribe { granted: Boolean ->
                if (granted) {
                    tfInterface.tfChoose(true)
                } else {
                    guide();
                }
            }
    }

    fun getPermission(vararg permissions: String) {
        RxPermissions(activity)
            .request(*permissions)
            .subscribe { granted: Boolean ->
                if (granted) {
                    tfInterface.tfChoose(true)
                } else {
                    guide();
                    // Unlike getSdPermissions, this method also reports a denial as false, after
                    // the dialog is shown.
                    tfInterface.tfChoose(false);
                }
            }
    }

    private fun guide() {
        val dialog: AlertDialog
        dialog = AlertDialog.Builder(activity)
            .setMessage("需要开启权限才能使用此功能,设置权限之后需要重启当前界面即可使用哦！")
            .setPositiveButton("设置") { dialogInterface: DialogInterface, _: Int ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent)
                dialogInterface.dismiss()
            }.setNegativeButton("取消") { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
            .create()
        // The dialog closes only through its two buttons; the positive one opens this package's
        // details screen in system settings.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
