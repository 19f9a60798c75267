package cn.torretia.newmymvpkotlin.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar

/**
 * A waiting spinner. show(delay) shows it only if dismiss has not come within delay milliseconds.
 */
class KAlertDialog(context: Context) : Dialog(context) {
    private val handler = Handler(Looper.getMainLooper())
    private val showing = Runnable { show() }

    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }

    fun show(delay: Int) {
        handler.postDelayed(showing, delay.toLong())
    }

    override fun dismiss() {
        handler.removeCallbacks(showing)
        super.dismiss()
    }
}
