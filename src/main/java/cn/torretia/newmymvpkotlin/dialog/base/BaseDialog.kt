/*
 * The constructor uses reflection to find the binding class from the subclass's type argument and
 * calls its static inflate(LayoutInflater), so binding is ready before show. Three optional
 * callback fields are set through chained setMyCall overloads. Subclasses register views with
 * setOnClickListener, and those clicks arrive at onMyClick.
 */
package cn.torretia.newmymvpkotlin.dialog.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import cn.torretia.newmymvpkotlin.myinterface.NumberInterface
import cn.torretia.newmymvpkotlin.myinterface.TFInterface
import java.lang.reflect.ParameterizedType

/**
 * 子类直接继承 BaseDialog<SomeBinding>, 布局由泛型参数生成(构造时即可用)。
 * 第一次 show 时: setContentView, initDate, initListener。
 */
abstract class BaseDialog<VB : ViewBinding>(context: Context, themeResId: Int) :
    Dialog(context, themeResId), View.OnClickListener {

    val binding: VB
    var tfInterface: TFInterface? = null
    var dataCall: DataCall<Any>? = null
    var numberInterface: NumberInterface? = null

    init {
        // The direct superclass must be BaseDialog<SomeBinding> itself. A subclass of a subclass
        // has a plain Class as its superclass and fails this cast with ClassCastException.
        val type =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        // inflate is static, so invoke receives null as its receiver. The dialog's own
        // layoutInflater is passed in.
        @Suppress("UNCHECKED_CAST")
        binding = type.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A Dialog runs onCreate once per instance, on its first show, so listeners are not added
        // again when the same dialog is shown again.
        setContentView(binding.root)
        initDate()
        initListener()
    }

    /**
     * 初始化数据
     */
    abstract fun initDate()

    open fun initListener() {}

    /**
     * Each overload returns this so the call chains with show(). The declared type is
     * BaseDialog<VB>, so subclass-only methods are not reachable later in the chain.
     */
    fun setMyCall(tfInterface: TFInterface): BaseDialog<VB> {
        this.tfInterface = tfInterface
        return this
    }

    fun setMyCall(dataCall: DataCall<Any>): BaseDialog<VB> {
        this.dataCall = dataCall
        return this
    }

    fun setMyCall(numberInterface: NumberInterface): BaseDialog<VB> {
        this.numberInterface = numberInterface
        return this
    }

    /**
     * @param gravity 窗口位置, 如 Gravity.BOTTOM, Gravity.CENTER
     * @param width 宽(px), MATCH_PARENT 铺满
     * @param height 高(px), WRAP_CONTENT 随内容
     */
    fun setWindowSize(
        gravity: Int,
        width: Int = WindowManager.LayoutParams.MATCH_PARENT,
        height: Int = WindowManager.LayoutParams.WRAP_CONTENT
    ) {
        window?.apply {
            setGravity(gravity)
            setLayout(width, height)
        }
    }

    /**
     * 为多视图添加点击事件
     */
    fun setOnClickListener(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    /**
     * Every view registered through setOnClickListener ends up here. It is handed to onMyClick,
     * which subclasses override and switch on v.id.
     */
    override fun onClick(v: View) {
        onMyClick(v)
    }

    open fun onMyClick(v: View) {}
}
