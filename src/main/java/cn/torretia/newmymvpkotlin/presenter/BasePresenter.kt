/*
 * Sits between a view and a model as a lifecycle observer. setData stores the view and activity,
 * and startGetData creates the model on first use through getBaseModel and binds it back to this
 * presenter. Each call then forwards its arguments as a map. Model results reach getSuccessful or
 * getMessage and are relayed to the view until onDestroy clears the view and cancels the model.
 * setData must come before the first startGetData, because binding dereferences activity with !!.
 */
package cn.torretia.newmymvpkotlin.presenter

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.torretia.newmymvpkotlin.contract.BaseContract
import cn.torretia.newmymvpkotlin.model.BaseModel

abstract class BasePresenter<D> : DefaultLifecycleObserver,
    BaseContract.presenterView<D> {
    private var aView: BaseContract.avView<D>? = null
    var activity: Activity? = null
    var baseModel: BaseModel<D>? = null

    fun setData(aView: BaseContract.avView<D>, activity: Activity) {
        this.aView = aView
        this.activity = activity;
    }

    abstract fun getBaseModel(): Any?

    fun startGetData(vararg objects: Any) {
        if (baseModel == null) {
            // If getBaseModel returns null, nothing is fetched and creation is retried on the next
            // call.
            baseModel = getBaseModel() as BaseModel<D>?;
            if (baseModel != null) {
                baseModel!!.setData(this, activity!!);
            }
        }
        if (baseModel != null) {
            baseModel!!.getData(getHashMap(*objects));
        }
    }

    /**
     * Keys are argument positions as strings, so startGetData("a", 5) sends {"0"="a", "1"=5}, and
     * a call with no arguments sends an empty map.
     */
    private fun getHashMap(vararg objects: Any): HashMap<String, Any> {
        val hashMap = HashMap<String, Any>();
        for (i in objects.indices) {
            hashMap[i.toString()] = objects[i];
        }
        return hashMap;
    }

    override fun getSuccessful(data: D) {
        aView?.getSuccessful(data);
    }

    override fun getMessage(message: String) {
        aView?.getMessage(message);
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        aView = null;
        if (baseModel != null) {
            baseModel!!.cancelData();
        }
    }
}
