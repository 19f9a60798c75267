/*
 * Fetches VIP prices or places an order, chosen by the Int at key "0". The price fetch stores the
 * first price id in goodsId, and a later order call uses it. This means the price fetch should run
 * first; otherwise the order uses 0 or the id left from an earlier fetch.
 */
package cn.torretia.newmymvpkotlin.model

import cn.torretia.newmymvpkotlin.data.BaseBean
import cn.torretia.newmymvpkotlin.data.VipData
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import cn.torretia.newmymvpkotlin.sleepapi.MySleepRequsetCallBack
import cn.torretia.newmymvpkotlin.sleepapi.SleepRetrofitManager
import cn.torretia.newmymvpkotlin.tool.MyPayCenter
import retrofit2.Call

/**
 * 会员: 参数 "0" 为 -1 时获取价格列表，1 微信 / 2 支付宝 时为所选价格下单
 */
class VipModel : BaseModel<Any>() {
    /**
     * This is shared by every VipModel instance, so an order from one screen uses the id fetched
     * by another.
     */
    companion object {
        var goodsId = 0
    }

    private var call: Call<BaseBean<List<VipData>>>? = null

    override fun getData(hashMap: HashMap<String, Any>) {
        val type = hashMap["0"] as Int
        if (type == -1) {
            call = SleepRetrofitManager.getApiRequest().price()
            call!!.enqueue(MySleepRequsetCallBack<List<VipData>>({
                // An empty list leaves goodsId at its previous value.
                if (it.isNotEmpty()) goodsId = it[0].id
                presenter?.getSuccessful(it)
            }, {
                presenter?.getMessage(it)
            }))
        } else {
            // Any type other than -1 is passed to MyPayCenter as the payment type. The answer is
            // turned into a success or a failure message.
            MyPayCenter(activity!!, goodsId, type).createPayOrder(object : DataCall<Boolean> {
                override fun postData(t: Boolean) {
                    if (t) presenter?.getSuccessful("支付成功！")
                    else presenter?.getMessage("支付未完成")
                }
            })
        }
    }

    /**
     * The pending price call is cancelled before super clears presenter.
     */
    override fun cancelData() {
        call?.cancel()
        super.cancelData()
    }
}
