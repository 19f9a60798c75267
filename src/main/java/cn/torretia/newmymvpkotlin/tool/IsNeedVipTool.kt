/*
 * Decides whether a VIP-gated action may proceed. isNeedVip returns true for a user whose status
 * is 2, or when the channel check passes with more than one available_times left in shared
 * preferences; otherwise it may show a VIP dialog and returns false. setVipNumber is the matching
 * counter step: under the same channel check, it lowers available_times by one for users without
 * status 2, never taking it below 1.
 */
package cn.torretia.newmymvpkotlin.tool

import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.dialog.VipDialogs
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom

object IsNeedVipTool {
    fun isNeedVip(isOpenVip: Int = 0):Boolean{
        if (AppClient.userData.status == 2) return true
        // 渠道号为 yingyongbao
        if ("yingyongbao" == "huawei" || "yingyongbao" == "xiaomi" ){
            if (AppClient.sharedPf.getDataIntS("available_times") > 1) return  true
        }
        // A nonzero isOpenVip skips the dialog and just returns false.
        if (isOpenVip==0){
            // Needs at least one entry in AppClient.activityList, because last() throws
            // NoSuchElementException on an empty list.
            val it = AppClient.activityList.last()
            VipDialogs(it)
                .setMyCall(TFInterfaceCustom { t: Boolean ->
                    if (t) {
                        MyPayCenter(it,
                            AppClient.sharedPf.getDataIntS("custom_sp_vip")).createPayOrder(
                            object : DataCall<Boolean> {
                                override fun postData(t: Boolean) {

                                }
                            })
                    }
                }).show()
        }
        // Returns false as soon as the dialog is shown; the payment result is not waited for here.
        return  false
    }
    fun setVipNumber(){
        if ("yingyongbao" == "huawei" || "yingyongbao" == "xiaomi" ){
            if (AppClient.userData.status != 2){
                val dataIntS = AppClient.sharedPf.getDataIntS("available_times")
                if (dataIntS>1){
                    AppClient.sharedPf.setDataInts(
                        "available_times",
                        dataIntS - 1
                    )
                }
            }
        }
    }
}
