/*
 * Holds app-wide settings. Login keys and page addresses are read once from string resources when
 * the object first initializes. Advert and contact values start with defaults and are overwritten
 * by setAdvertAppSet from a FreeTimeModel. getContactUrl combines the contact values with the
 * current user state to build a chat page address.
 */
package cn.torretia.newmymvpkotlin.tool

import android.net.Uri
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.advermanager.adv2.FreeTimeModel
import cn.torretia.newmymvpkotlin.base.AppClient

object AppConst {
    const val WxState = "diandi_wx_login"
    /**
     * These vals are evaluated on the first access to AppConst, so AppClient.appContext must
     * already be set by then.
     */
    val WxAPP_ID = AppClient.appContext.getString(R.string.WxAppId)
    val WxAPP_SECRET = AppClient.appContext.getString(R.string.WxAppSecret)

    val QqAPP_ID = AppClient.appContext.getString(R.string.TencentAppId)

    val QqAPP_SECRET = AppClient.appContext.getString(R.string.TencentSecret)

    val privateUrl = AppClient.appContext.getString(R.string.PrivateUrl)
    val userUrl = AppClient.appContext.getString(R.string.UserUrl)

    val userList = AppClient.appContext.getString(R.string.ListUrl)
    val userThird = AppClient.appContext.getString(R.string.ThirdUrl)
    val userVip = AppClient.appContext.getString(R.string.VipUrl)

    var customId = "124"
    var customNickname = ""
    var customAvatar = ""

    var F_BeianCode = ""
    var F_BeianUrl = ""
    var F_PayConfirm = "0"

    var F_DisagreeADShow = 5
    var F_AdActiveSecond = 1
    var F_EnabledMark = 2
    var F_NoAdTimes = 2
    var F_ViewAdTimes = 2
    var F_ViewJLAdMax = 5
    var F_ViewAllAdMax = 10

    fun setAdvertAppSet(it: FreeTimeModel) {
        // A null custom_id falls back to "11555", not to the initial "124".
        customId = it.custom_id ?: "11555"
        customNickname = it.custom_nickname
        customAvatar = it.custom_avatar
        F_BeianCode = it.f_BeianCode
        F_BeianUrl = it.f_BeianUrl
        F_PayConfirm = it.f_PayConfirm

        // Only the three custom fields are written to preferences. Any exception there is ignored,
        // and the in-memory values stay updated.
        try {
            AppClient.sharedPf.setDataString("customId", customId)
            AppClient.sharedPf.setDataString("customNickname", customNickname)
            AppClient.sharedPf.setDataString("customAvatar", customAvatar)
        } catch (e: Exception) {
        }

        F_DisagreeADShow = it.f_DisagreeADShow
        F_AdActiveSecond = it.f_AdActiveSecond
        F_EnabledMark = it.f_EnabledMark
        F_NoAdTimes = it.f_NoAdTimes


        F_ViewAdTimes = it.f_ViewAdTimes
        F_ViewJLAdMax = it.f_ViewJLAdMax
        F_ViewAllAdMax = 10
    }

    fun getContactUrl(): String {
        val appName = AppClient.appContext.resources.getString(R.string.app_name)
        val user_id = AppClient.userData.userid
        val device_id = AppClient.userData.my_device_id
        // Logged-out users get a fixed placeholder avatar and a guest nickname instead of their
        // profile values.
        val avatar = if (AppClient.userData.isLogin) AppClient.userData.avatar else "https://resource.example/chat/imgs/ic_yonghu.png"
        val nickname = if (AppClient.userData.isLogin) AppClient.userData.userName else "游客"
        // Avatar and nickname values go through Uri.encode, since they may hold spaces or
        // non-ASCII text. Ids, customId and appName are inserted unchanged.
        return "http://chat.example/chat-client/index.html?user_id=${user_id}&device_id=${device_id}&avatar=${Uri.encode(avatar)}&nickname=${Uri.encode(nickname)}&package_name=com.yichu.wsb&custom_id=${customId}&custom_nickname=${Uri.encode(customNickname)}&custom_avatar=${Uri.encode(customAvatar)}&app_name=${appName}&app_version=6.5.5&channel=yingyongbao"
    }
}
