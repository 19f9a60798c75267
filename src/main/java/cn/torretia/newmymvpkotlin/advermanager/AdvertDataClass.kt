package cn.torretia.newmymvpkotlin.advermanager

import cn.torretia.newmymvpkotlin.data.AdvertData

/**
 * Stand-in for the advert SDK's slot list: keeps the advert slots the (stand-in) config answered with.
 */
object AdvertDataClass {
    var advertList: List<AdvertData> = ArrayList()
        private set

    fun setAdvertList(list: List<AdvertData>) {
        advertList = list
    }
}
