package cn.torretia.newmymvpkotlin.advermanager

import android.app.Activity

/**
 * Stand-in for the interstitial (plaque) advert: never shows anything.
 */
class AdvertPlaque {
    fun advertPlaqueShow(activity: Activity, advertName: String) {
    }
}
