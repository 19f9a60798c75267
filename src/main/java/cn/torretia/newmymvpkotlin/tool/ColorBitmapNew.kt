/*
 * Decodes a drawable resource by id and returns a same-size ARGB_8888 bitmap in which every pixel
 * keeps its alpha but takes the fixed color (20, 187, 224), turning the image into a one-color
 * silhouette.
 */
package cn.torretia.newmymvpkotlin.tool

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import cn.torretia.newmymvpkotlin.base.AppClient
import kotlin.jvm.JvmStatic

object ColorBitmapNew {
    @JvmStatic
    fun imagec(bm: Int): Bitmap {
        val bd = BitmapFactory.decodeResource(AppClient.appContext.resources, bm)
        val width = bd.width
        val height = bd.height
        val backingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // 获得图片的ARGB值
        var pix = IntArray(width * height)
        // 新生一个大小跟原图一样的图片
        val newpix = IntArray(width * height)
        // 获得像素值
        bd.getPixels(pix, 0, width, 0, 0, width, height)
        // 对像素各值进行处理
        for (i in pix.indices) {
            val a = Color.alpha(pix[i])
            // Only alpha is read from the source, so transparent pixels stay transparent and all
            // others become the same color.
            newpix[i] = Color.argb(a, 20, 187, 224)
        }
        backingBitmap.setPixels(newpix, 0, width, 0, 0, width, height)
        return backingBitmap
    }
}
