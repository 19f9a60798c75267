/*
 * Stand-in for com.rx.img.RxImagePicker (no registry serves that package). It opens the system's
 * picture chooser for the activity and emits the chosen pictures as file paths: a file:// answer
 * gives its own path, any other answer is copied into the app's cache first.
 */
package com.rx.img

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.rx.img.bean.Image
import io.reactivex.Observable
import java.io.File

class RxImagePicker private constructor() {
    private var single = true

    companion object {
        fun with(): RxImagePicker = RxImagePicker()
    }

    fun single(single: Boolean): RxImagePicker {
        this.single = single
        return this
    }

    /**
     * The system chooser opened here offers no camera entry, so there is nothing to switch.
     */
    fun showCamera(showCamera: Boolean): RxImagePicker = this

    fun start(activity: ComponentActivity): Observable<List<Image>> = Observable.create { emitter ->
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "rx_img_" + System.nanoTime(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            val data = result.data
            if (result.resultCode != Activity.RESULT_OK || data == null) {
                emitter.onComplete()
                return@register
            }
            val uris = ArrayList<Uri>()
            val clip = data.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            } else {
                data.data?.let { uris.add(it) }
            }
            try {
                val images = uris.map { Image(toPath(activity, it)) }
                if (images.isNotEmpty()) emitter.onNext(images)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single)
        launcher.launch(Intent.createChooser(intent, "选择图片"))
    }

    private fun toPath(context: Context, uri: Uri): String {
        if (uri.scheme == "file") return uri.path!!
        val out = File(context.cacheDir, "pick_" + System.currentTimeMillis() + ".jpg")
        context.contentResolver.openInputStream(uri)!!.use { input ->
            out.outputStream().use { input.copyTo(it) }
        }
        return out.path
    }
}
