/*
 * Binds BasePresenter to a new LoginModel and exposes that model's IUiListener.
 */
package cn.torretia.newmymvpkotlin.presenter

import cn.torretia.newmymvpkotlin.model.LoginModel
import com.tencent.tauth.IUiListener

class LoginPresenter : BasePresenter<String?>() {
    override fun getBaseModel(): Any {
        return LoginModel();
    }

    val iUiListener: IUiListener
        get() {
            // baseModel is only set once startGetData has run, so this getter needs that call
            // first.
            return (baseModel as LoginModel).iUiListener;
        }
}
