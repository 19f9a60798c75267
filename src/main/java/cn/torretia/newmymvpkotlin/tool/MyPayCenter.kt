package cn.torretia.newmymvpkotlin.tool

import android.app.Activity
import cn.torretia.newmymvpkotlin.myinterface.DataCall

/**
 * Billing stand-in: no payment service is reachable here, so every order answers unpaid.
 * Only a test's own call may set [answerPaid].
 */
class MyPayCenter(private val activity: Activity, private val goodsId: Int, private val payType: Int = 1) {

    fun createPayOrder(dataCall: DataCall<Boolean>) {
        dataCall.postData(answerPaid)
    }

    companion object {
        var answerPaid = false
    }
}
