/*
 * Builds the presenter from the third type argument of the direct superclass using its no-argument
 * constructor. It hands the presenter this view and context and attaches it to the lifecycle, all
 * before BaseActivity's onCreate runs.
 */
package cn.torretia.newmymvpkotlin.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import cn.torretia.newmymvpkotlin.contract.BaseContract
import cn.torretia.newmymvpkotlin.presenter.BasePresenter
import java.lang.reflect.ParameterizedType

/**
 * MVP 界面: 第三个泛型参数是 presenter 类, 在 initData 之前创建并跟随界面的生命周期。
 * 子类直接继承 BaseMVPActivity<界面Binding, 数据, presenter>。
 */
abstract class BaseMVPActivity<VB : ViewBinding, D, P : BasePresenter<*>> : BaseActivity<VB>(),
    BaseContract.avView<D> {

    lateinit var presenter: P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        // With an intermediate class in between, genericSuperclass is not this parameterized type
        // and the cast throws.
        val type =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[2] as Class<P>
        presenter = type.getDeclaredConstructor().newInstance()
        (presenter as BasePresenter<D>).setData(this, this)
        lifecycle.addObserver(presenter)
        super.onCreate(savedInstanceState)
    }
}
