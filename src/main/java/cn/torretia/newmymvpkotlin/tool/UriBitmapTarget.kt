/*
 * Glide target that takes a loaded Bitmap, scales it to 400 by 400 pixels with a Matrix, and
 * passes the result to the given DataCall.
 */
package cn.torretia.newmymvpkotlin.tool

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class UriBitmapTarget (private val dataCall: DataCall<Bitmap>) : CustomTarget<Bitmap>() {
    /**
     * No reference to the resource is kept, so nothing needs releasing when Glide clears the load.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val width = resource.width
        val height = resource.height
        val newWidth = 400
        val newHeight = 400
        // Each axis is scaled on its own, so the aspect ratio is not kept: an 800x400 source
        // scales by 0.5 and 1.0.
        val scaleWidth = (newWidth.toFloat() / width)
        val scaleHeight = (newHeight.toFloat() / height)
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // recreate the new Bitmap
        val resizedBitmap = Bitmap.createBitmap(
            resource, 0, 0, width, height, matrix, true
        )
        // The resized bitmap goes to the callback on the thread Glide delivers results on.
        dataCall.postData(resizedBitmap)
    }
}
