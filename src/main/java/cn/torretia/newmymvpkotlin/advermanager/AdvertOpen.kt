package cn.torretia.newmymvpkotlin.advermanager

import android.app.Activity
import android.view.ViewGroup
import cn.torretia.newmymvpkotlin.myinterface.TFInterface

/**
 * Stand-in for the splash (open) advert: nothing is shown; the close callback fires at once,
 * as if the advert had been dismissed.
 */
class AdvertOpen(
    private val closeCall: TFInterface,
    private val activity: Activity,
    private val container: ViewGroup
) {
    fun showAdvertOpen(advertName: String) {
        closeCall.tfChoose(true)
    }
}
