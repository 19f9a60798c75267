/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which no registry serves:
 * only the members this app calls, written for this project. It asks the activity for the
 * permissions and emits one Boolean: true when all of them are granted.
 */
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import io.reactivex.Observable

class RxPermissions(private val activity: Activity) {

    companion object {
        private var requestNumber = 0
    }

    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = (activity as ComponentActivity).activityResultRegistry.register(
            "RxPermissions" + requestNumber++,
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            emitter.onNext(result.isNotEmpty() && result.values.all { it })
            emitter.onComplete()
        }
        launcher.launch(arrayOf(*permissions))
    }
}
