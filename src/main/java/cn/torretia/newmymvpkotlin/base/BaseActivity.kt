/*
 * A generic base class for the screens. It inflates the subclass's view binding by reflection,
 * sets up full-screen window flags, and registers with the event bus while the activity is alive.
 * All clicks registered through setOnClickListener go through one debounced onClick, which then
 * calls the overridable onMyClick. Subclasses supply initData and initOnclick, and both are called
 * after the binding is set as the content view.
 */
package cn.torretia.newmymvpkotlin.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import cn.torretia.newmymvpkotlin.tool.MyBundleData
import cn.qiutinghe.jieya.eventbustool.EventBus
import cn.qiutinghe.jieya.eventbustool.EventBusInterface
import com.gyf.immersionbar.ImmersionBar
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<V : ViewBinding> : AppCompatActivity(), View.OnClickListener, EventBusInterface {

    /**
     * Set in onCreate and cleared in onDestroy. isFinish treats null as finished.
     */
    var activity: AppCompatActivity? = null

    lateinit var binding: V

    open fun initOnclick() {}


    /**
     * 初始化数据
     */
    abstract fun initData()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideBottomUIMenu()

        // Registered here and unregistered in onDestroy before super.onDestroy, so registration
        // covers the activity's whole life.
        EventBus.registerClass(this)

        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .fullScreen(true)
            .statusBarDarkFont(true)
            .init()

        activity = this

        // 通过泛型参数反射调用 ViewBinding.inflate
        val type =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        // Calls the static inflate(LayoutInflater) with a null receiver. It must run before
        // setContentView, initData and initOnclick, because all three use binding.
        binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as V

        setContentView(binding.root)

        // initData runs before initOnclick, so data setup comes before listeners are attached.
        initData()
        initOnclick()
    }

    override fun onResume() {
        super.onResume()

        // Records this class name each time it comes to the foreground.
        EventBus.setReceptionDesk(javaClass.name)
    }

    override fun onDestroy() {
        EventBus.unregisterClass(this)
        super.onDestroy()
        activity = null
    }

    private fun hideBottomUIMenu() {
        //隐藏虚拟按键

        val w = window
        val lp = w.attributes
        lp.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
        w.attributes = lp
    }

    fun startActivity(activityClass: Class<*>) {
        val intent = Intent(this, activityClass)
        startActivity(intent)
    }

    /**
     * The values are packed by MyBundleData.setKeyData in the order given. Callers read the first
     * one back with key 0 through getBundleData.
     */
    fun startActivity(activityClass: Class<*>, vararg datas: Any) {
        val intent = Intent(this, activityClass)
        val bundle = MyBundleData.setKeyData(*datas)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun getBundleData(keyNumber: Int): Any? {
        val intent = intent
        val bundle = intent.extras
        // Returns null when the intent carries no extras, which includes activities started
        // through the one-argument startActivity.
        return if (bundle == null) null else MyBundleData.getKeyNumberData(bundle, keyNumber)
    }

    /**
     * true: 已结束或已销毁,   false: 存活
     *
     * @return
     */
    open val isFinish: Boolean
            get() {
                // Reports finished when activity is null, when the activity is finishing, or when
                // it is destroyed.
                return if (activity != null) {
                    if (!activity!!.isFinishing) {
                        activity!!.isDestroyed
                    } else {
                        true
                    }
                } else {
                    true
                }
            }


    /**
     * 重复点击检测
     */
    private var time: Long = 0

    fun isQuicklyOnClick(currentTime: Long): Boolean {
        if (isFinish) {
            return true
        }
        // Measured from the last accepted click, since rejected clicks do not update time.
        // Example: a click accepted at 1000 ms means one at 1500 ms is rejected (500 < 600) and
        // one at 1700 ms is accepted, which sets time to 1700.
        if (currentTime - time < 600) {
            return true
        }
        time = currentTime
        return false
    }

    /**
     * 为多视图添加点击事件
     *
     * @param views
     */
    fun setOnClickListener(vararg views: View) {
        for (c in views) {
            c.setOnClickListener(this)
        }
    }

    /**
     * Reached only by views passed to setOnClickListener. Every click is dropped once the activity
     * is finishing.
     */
    override fun onClick(v: View?) {
        if (isQuicklyOnClick(System.currentTimeMillis())) {
            return
        }
        onMyClick(v!!)
    }

    open fun onMyClick(v: View) {}
    override fun eventData(
        data: Any,
        postName: String,
        sendName: String,
        eventNumber: Int
    ) {
    }
}
