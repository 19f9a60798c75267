package cn.torretia.newmymvpkotlin.advermanager.adv2

import android.content.Context

/**
 * Stand-in for the advert SDK set-up: keeps the device OAID (null where the device has none).
 */
object AdvertConfig {
    var oaid: String? = null
        private set

    fun initParam(context: Context, oaid: String?) {
        this.oaid = oaid
    }
}
