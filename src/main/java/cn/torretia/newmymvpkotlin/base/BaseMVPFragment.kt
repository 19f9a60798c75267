/*
 * Creates the presenter the same way the activity does, but after super.onCreate and with
 * requireActivity() as the context, so the fragment must already be attached. The presenter
 * observes the fragment's own lifecycle, not the lifecycle of its view.
 */
package cn.torretia.newmymvpkotlin.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import cn.torretia.newmymvpkotlin.contract.BaseContract
import cn.torretia.newmymvpkotlin.fragment.BaseFragment
import cn.torretia.newmymvpkotlin.presenter.BasePresenter
import java.lang.reflect.ParameterizedType

/**
 * MVP 页面: 第三个泛型参数是 presenter 类, 在 onCreate 里创建(早于 initData)并跟随页面的生命周期。
 */
abstract class BaseMVPFragment<VB : ViewBinding, D, P : BasePresenter<*>> : BaseFragment<VB>(),
    BaseContract.avView<D> {

    lateinit var presenter: P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter class must be the third type argument of the direct superclass and have a
        // no-argument constructor; otherwise creation throws.
        val type =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[2] as Class<P>
        presenter = type.getDeclaredConstructor().newInstance()
        (presenter as BasePresenter<D>).setData(this, requireActivity())
        lifecycle.addObserver(presenter)
    }
}
