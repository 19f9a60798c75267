/*
 * Runs the app from its launcher activity to the main screen under Robolectric, with native
 * graphics and a fixed 360×640 dp xhdpi screen so that drawing gives real pixels. The single test
 * finds the agree button by its text, polls the looper until the splash starts the next activity,
 * and builds that activity from its intent. It then checks the visible texts and draws the window
 * into a bitmap, which it saves as a PNG.
 */
package cn.torretia.newmymvpkotlin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendReplacement
import cn.torretia.newmymvpkotlin.activity.MainActivity
import cn.torretia.newmymvpkotlin.activity.SplashActivity
import cn.torretia.newmymvpkotlin.sleepapi.SleepRetrofitManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (README): the launcher activity as the host starts it, the first-run agreement accepted as a new
 * user would, on to the main screen; prints the texts on screen and writes a PNG of the window (-Dstart.png=…).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppTest {

    @Test
    fun launcherReachesTheMainScreenWithItsFiveTabs() {
        SleepRetrofitManager.baseUrl = BackendReplacement.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val agreement = ShadowDialog.getLatestDialog()
        // The button is found by its label among the dialog window's views, so no binding class is
        // needed.
        val accept = texts(agreement.window!!.decorView).first { it.text.toString() == "同意并继续" }
        accept.performClick()

        var next = shadowOf(splash).nextStartedActivity
        val deadline = System.currentTimeMillis() + 20_000
        // Up to 20 s, sleeping and then idling the looper until the splash's started intent shows
        // up.
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = main.window.decorView
        // isShown drops texts inside hidden views, and blank labels are removed before the five
        // tab titles are checked.
        val shown = texts(root).filter { it.isShown }.map { it.text.toString() }.filter { it.isNotBlank() }
        println("Texts on screen: $shown")
        assertTrue(shown.containsAll(listOf("单品", "穿搭", "天气", "时尚资讯", "我的")))

        // The qualifiers make the screen 720×1280 px at xhdpi; the bitmap takes the decor view's
        // laid-out size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path comes from the start.png system property, with target/start.png as the
        // fallback; missing parent folders are created first.
        val png = File(System.getProperty("start.png", "target/start.png"))
        png.absoluteFile.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window picture: ${png.absolutePath}")
    }

    /**
     * Depth-first walk that collects every TextView, subclasses included; a TextView's own content
     * is not searched, since it is not a ViewGroup.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
