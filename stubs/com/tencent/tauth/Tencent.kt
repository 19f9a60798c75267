// Stand-in for the QQ SDK's entry class (the QQ SDK is not served by any registry).
// No QQ sign-in service is reachable here: every sign-in answers that it could not sign in.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent

class Tencent private constructor(val appId: String, val context: Context) {

    fun login(activity: Activity, scope: String, listener: IUiListener): Int {
        listener.onError(UiError(-1, "无法登录QQ", "QQ登录服务不可用"))
        return -1
    }

    companion object {
        @JvmStatic
        fun createInstance(appId: String, context: Context): Tencent =
            Tencent(appId, context.applicationContext)

        /** No QQ screen is ever opened by this stand-in, so no result is ever its own. */
        @JvmStatic
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, listener: IUiListener?): Boolean =
            false
    }
}
