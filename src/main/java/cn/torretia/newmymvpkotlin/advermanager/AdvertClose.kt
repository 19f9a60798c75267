package cn.torretia.newmymvpkotlin.advermanager

import android.app.Activity
import cn.torretia.newmymvpkotlin.base.AppClient

/**
 * Stand-in for the exit advert: nothing is shown; it is dismissed at once and, as after the real
 * exit advert, the app closes (every open screen finishes).
 */
class AdvertClose {
    fun showAdvertClose(activity: Activity, advertName: String) {
        for (it in ArrayList(AppClient.activityList)) {
            it.finish()
        }
    }
}
