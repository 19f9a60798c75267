package cn.torretia.newmymvpkotlin.contract

import cn.torretia.newmymvpkotlin.myinterface.BaseView

/**
 * MVP 约定: presenterView 由 presenter 实现(model 把结果交给它), avView 由界面实现(presenter 把结果交给它)
 */
interface BaseContract {
    interface presenterView<D> : BaseView<D>

    interface avView<D> : BaseView<D>
}
