/*
 * Refreshes the logged-in user's profile from the backend and saves it to AppClient.userData. It
 * then reports the result through TFInterface.
 */
package cn.torretia.newmymvpkotlin.tool

import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.base.UserData
import cn.torretia.newmymvpkotlin.myinterface.TFInterface
import cn.torretia.newmymvpkotlin.sleepapi.MySleepRequsetCallBack
import cn.torretia.newmymvpkotlin.sleepapi.SleepRetrofitManager

object UserHttpApiTool {
    /**
     * 刷新已登录用户的资料(会员状态, 昵称, 头像, 登录方式)并保存, 之后回调: true 已刷新, false 未登录或请求失败
     */
    fun info(tfInterface: TFInterface) {
        // When the user is not logged in, the result is false and no request is sent.
        if (!AppClient.userData.isLogin) {
            tfInterface.tfChoose(false)
            return
        }
        // The request is keyed by the stored userid. Only status, userName, avatar and userType
        // are copied back from the response.
        SleepRetrofitManager.getApiRequest().info(AppClient.userData.userid)
            .enqueue(MySleepRequsetCallBack<UserData>({ data ->
                AppClient.userData.status = data.status
                AppClient.userData.userName = data.userName
                AppClient.userData.avatar = data.avatar
                AppClient.userData.userType = data.userType
                // The profile is saved before the callback runs, so the callback already sees the
                // stored data.
                AppClient.saveUserData()
                tfInterface.tfChoose(true)
            }, { message ->
                ToastShow.showLog(message, javaClass.name)
                tfInterface.tfChoose(false)
            }))
    }
}
