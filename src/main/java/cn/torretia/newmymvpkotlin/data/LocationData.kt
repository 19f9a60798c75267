package cn.torretia.newmymvpkotlin.data

/**
 * 定位结果, isSuccess 为 false 时 city 是失败提示
 */
class LocationData(
    val isSuccess: Boolean,
    val city: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double
)
