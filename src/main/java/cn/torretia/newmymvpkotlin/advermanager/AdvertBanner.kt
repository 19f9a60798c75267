package cn.torretia.newmymvpkotlin.advermanager

import android.view.View
import android.view.ViewGroup

/**
 * Stand-in for the banner advert: no advert is shown, the banner container stays empty and hidden.
 */
class AdvertBanner(private val container: ViewGroup, private val width: Int) {

    fun showAdvertBanner(advertName: String) {
        container.removeAllViews()
        container.visibility = View.GONE
    }

    fun showDouYinBanner(advertName: String) {
        showAdvertBanner(advertName)
    }
}
