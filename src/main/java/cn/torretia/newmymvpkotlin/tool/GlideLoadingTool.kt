package cn.torretia.newmymvpkotlin.tool

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideLoadingTool {

    /**
     * Loads a path or URL (String), a File or a resource id into imageView. A radius above 0
     * crops the picture and rounds its corners by that many pixels.
     */
    fun glideLoad(imageView: ImageView, data: Any?, radius: Int = 0) {
        val request = Glide.with(imageView).load(data)
        if (radius > 0) {
            request.transform(CenterCrop(), RoundedCorners(radius)).into(imageView)
        } else {
            request.into(imageView)
        }
    }
}
