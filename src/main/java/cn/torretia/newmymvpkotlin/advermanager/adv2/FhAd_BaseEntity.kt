package cn.torretia.newmymvpkotlin.advermanager.adv2

/**
 * Stand-in for the advert server's answer envelope.
 */
class FhAd_BaseEntity<T>(
    val code: Int,
    val msg: String,
    val data: T
)
