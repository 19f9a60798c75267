package cn.torretia.newmymvpkotlin.advermanager.adv2

/**
 * Stand-in for the advert server's app settings record (read by AppConst.setAdvertAppSet).
 */
data class FreeTimeModel(
    var custom_id: String? = null,
    var custom_nickname: String = "",
    var custom_avatar: String = "",
    var f_BeianCode: String = "",
    var f_BeianUrl: String = "",
    var f_PayConfirm: String = "0",
    var f_DisagreeADShow: Int = 5,
    var f_AdActiveSecond: Int = 1,
    var f_EnabledMark: Int = 2,
    var f_NoAdTimes: Int = 2,
    var f_ViewAdTimes: Int = 2,
    var f_ViewJLAdMax: Int = 5
)
