package cn.torretia.newmymvpkotlin.drawer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.torretia.newmymvpkotlin.drawer.meta.MetaImg
import java.io.File

/**
 * Puts each picture into container as its own view. A picture can be dragged; the one touched
 * last is raised and framed until clearEditorBox.
 */
class DrawAddHelper(private val context: Context, private val container: ViewGroup) {
    private val density = context.resources.displayMetrics.density
    private var selected: ImageView? = null

    @SuppressLint("ClickableViewAccessibility")
    fun addMetaData(meta: MetaImg) {
        val size = (160 * density).toInt()
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        val padding = (4 * density).toInt()
        imageView.setPadding(padding, padding, padding, padding)
        imageView.setImageBitmap(decode(meta.imgPath, size))
        // Each new picture starts a little lower and to the right of the previous one.
        val offset = (container.childCount * 30 * density).toInt()
        val params = FrameLayout.LayoutParams(size, size)
        imageView.layoutParams = params
        imageView.translationX = offset.toFloat()
        imageView.translationY = offset.toFloat()
        var lastX = 0f
        var lastY = 0f
        imageView.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    select(view as ImageView)
                }
                MotionEvent.ACTION_MOVE -> {
                    view.translationX += event.rawX - lastX
                    view.translationY += event.rawY - lastY
                    lastX = event.rawX
                    lastY = event.rawY
                }
            }
            true
        }
        container.addView(imageView)
    }

    /**
     * Drops the selection frame, so a picture of the board shows only the pictures.
     */
    fun clearEditorBox() {
        selected?.background = null
        selected = null
    }

    private fun select(view: ImageView) {
        clearEditorBox()
        view.bringToFront()
        view.background = GradientDrawable().apply {
            setStroke((2 * density).toInt(), Color.parseColor("#FFFFB300"))
        }
        selected = view
    }

    /**
     * Decodes the picture at path no larger than about twice size, so many pictures fit in memory.
     */
    private fun decode(path: String, size: Int) = BitmapFactory.Options().run {
        inJustDecodeBounds = true
        File(path).inputStream().use { BitmapFactory.decodeStream(it, null, this) }
        var sample = 1
        while (maxOf(outWidth, outHeight) / sample > size * 2) sample *= 2
        inJustDecodeBounds = false
        inSampleSize = sample
        File(path).inputStream().use { BitmapFactory.decodeStream(it, null, this) }
    }
}
