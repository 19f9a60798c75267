package cn.torretia.newmymvpkotlin.advermanager

import android.app.Activity
import cn.torretia.newmymvpkotlin.myinterface.TFInterface

/**
 * Stand-in for the reward-video advert: nothing is played; the close callback fires at once, as if
 * the video had been dismissed.
 */
class AdvertVideo(private val activity: Activity, private val closeCall: TFInterface) {
    fun showAdvertVideo(advertName: String) {
        closeCall.tfChoose(true)
    }
}
