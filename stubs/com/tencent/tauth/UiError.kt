// Stand-in for the QQ SDK's error object (the QQ SDK is not served by any registry).
package com.tencent.tauth

class UiError(val errorCode: Int, val errorMessage: String?, val errorDetail: String?)
