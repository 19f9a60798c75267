/*
 * Starts a WeChat or QQ login, chosen by the Boolean at key "0". The WeChat path only sends an
 * authorization request to the installed client and tells the presenter to finish there. The QQ
 * path hands iUiListener to the Tencent SDK. That listener stores the returned openid in
 * AppClient.userData, saves it, and reports success or failure to the presenter.
 */
package cn.torretia.newmymvpkotlin.model

import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.tool.AppConst
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

/**
 * 登录: 参数 "0" 为 true 时微信登录，false 时 QQ 登录
 */
class LoginModel : BaseModel<String>() {

    /**
     * The listener is kept as a field, so the same object can be passed to the QQ login call and
     * reused later.
     */
    val iUiListener: IUiListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            // If the response is not a JSONObject or has no openid, the result is an empty string,
            // and that is treated as a failed login.
            val openid = (response as? JSONObject)?.optString("openid").orEmpty()
            if (openid.isEmpty()) {
                presenter?.getMessage("QQ登录失败")
                return
            }
            // This path always records userType 1 together with the openid.
            AppClient.userData.userid = openid
            AppClient.userData.userType = 1
            AppClient.userData.isLogin = true
            AppClient.saveUserData()
            presenter?.getSuccessful("登录成功")
        }

        override fun onError(error: UiError) {
            presenter?.getMessage("QQ登录失败：${error.errorMessage}")
        }

        override fun onCancel() {
            presenter?.getMessage("已取消QQ登录")
        }
    }

    override fun getData(hashMap: HashMap<String, Any>) {
        // The cast throws if key "0" is missing or does not hold a Boolean.
        if (hashMap["0"] as Boolean) {
            val api = WXAPIFactory.createWXAPI(activity, AppConst.WxAPP_ID, true)
            if (!api.isWXAppInstalled) {
                presenter?.getMessage("您还未安装微信客户端哦！")
                return
            }
            api.registerApp(AppConst.WxAPP_ID)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = AppConst.WxState
            api.sendReq(req)
            // Only this prompt reaches the presenter here; this model does not receive or report
            // the outcome of the WeChat authorization.
            presenter?.getMessage("请在微信中完成授权")
        } else {
            // Both activity!! calls throw if setData was never called or cancelData has already
            // cleared activity.
            Tencent.createInstance(AppConst.QqAPP_ID, activity!!).login(activity!!, "all", iUiListener)
        }
    }
}
