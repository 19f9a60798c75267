package cn.torretia.newmymvpkotlin.data

/**
 * 一条广告位配置: 广告位名称(如 "open", "neirong5") 与其广告 id
 */
data class AdvertData(
    var name: String = "",
    var advertId: String = ""
)
