package cn.torretia.newmymvpkotlin.model

import android.app.Activity
import cn.torretia.newmymvpkotlin.contract.BaseContract

/**
 * 数据层: getData 取数据, 结果交给 presenter; cancelData 之后 presenter 为 null, 迟到的结果不再交出
 */
abstract class BaseModel<D> {
    var presenter: BaseContract.presenterView<D>? = null
    var activity: Activity? = null

    fun setData(presenter: BaseContract.presenterView<D>, activity: Activity) {
        this.presenter = presenter
        this.activity = activity
    }

    /**
     * @param hashMap 参数按位置编号: "0", "1" ...
     */
    abstract fun getData(hashMap: HashMap<String, Any>)

    open fun cancelData() {
        presenter = null
        activity = null
    }
}
