package cn.torretia.newmymvpkotlin.base

/**
 * 当前用户的资料
 *
 * @param status 0 普通用户, 1 会员, 2 免广告
 * @param userType 2 微信登录, 其他 qq 登录
 */
data class UserData(
    var status: Int = 0,
    var isLogin: Boolean = false,
    var isAgreement: Boolean = false,
    var avatar: String = "",
    var userName: String = "",
    var userType: Int = 0,
    var userid: String = "",
    var my_device_id: String = ""
)
