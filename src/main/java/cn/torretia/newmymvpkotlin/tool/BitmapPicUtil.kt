package cn.torretia.newmymvpkotlin.tool

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

object BitmapPicUtil {

    /**
     * Draws view as it is laid out now onto a white bitmap of its size.
     */
    fun createBitmapFromView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(
            maxOf(view.width, 1),
            maxOf(view.height, 1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }
}
