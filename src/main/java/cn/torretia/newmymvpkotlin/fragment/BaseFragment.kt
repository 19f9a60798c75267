/*
 * Registers with EventBus in onCreate and unregisters in onDestroy. It builds the binding by
 * reflection in onCreateView, then calls initData and initOnclick once the view exists. It also
 * wraps activity launches, packing extra values by position through MyBundleData.
 */
package cn.torretia.newmymvpkotlin.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import cn.torretia.newmymvpkotlin.tool.MyBundleData
import cn.qiutinghe.jieya.eventbustool.EventBus
import cn.qiutinghe.jieya.eventbustool.EventBusInterface
import java.lang.reflect.ParameterizedType

/**
 * 子类直接继承 BaseFragment<SomeBinding>(或 BaseMVPFragment<SomeBinding, …>), 布局由第一个泛型参数生成。
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment(), EventBusInterface {

    /**
     * Reading binding before the first onCreateView throws, because it is lateinit.
     */
    lateinit var binding: VB

    /**
     * 初始化数据
     */
    abstract fun initData()

    open fun initOnclick() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.registerClass(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The first type argument of the direct superclass must be the binding class. The call is
        // the three-argument inflate(inflater, container, false), so the fragment system attaches
        // the root itself.
        val type =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        binding = type.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        ).invoke(null, inflater, container, false) as VB
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These run on every view creation, for example when returning from the back stack, so
        // they must tolerate being run again.
        initData()
        initOnclick()
    }

    override fun onDestroy() {
        // Registration spans onCreate to onDestroy, longer than the view's life. An event handler
        // may therefore run while no view exists.
        EventBus.unregisterClass(this)
        super.onDestroy()
    }

    fun startActivity(activityClass: Class<*>) {
        startActivity(Intent(requireContext(), activityClass))
    }

    /**
     * 数据按位置存放, 由 BaseActivity.getBundleData(位置) 读取
     */
    fun startActivity(activityClass: Class<*>, vararg datas: Any?) {
        val intent = Intent(requireContext(), activityClass)
        intent.putExtras(MyBundleData.setKeyData(*datas))
        startActivity(intent)
    }

    /**
     * true: 已离开界面或所在界面已结束
     */
    fun isFinish(): Boolean {
        // A null activity means the fragment is not attached, which counts as finished.
        val activity = activity ?: return true
        return !isAdded || activity.isFinishing || activity.isDestroyed
    }

    /**
     * Empty by default. Subclasses override it to handle posted events.
     */
    override fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int) {
    }
}
