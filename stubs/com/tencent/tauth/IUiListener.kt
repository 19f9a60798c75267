// Stand-in for the QQ SDK's sign-in callback (the QQ SDK is not served by any registry).
package com.tencent.tauth

interface IUiListener {
    fun onComplete(response: Any?)
    fun onError(error: UiError)
    fun onCancel()
}
