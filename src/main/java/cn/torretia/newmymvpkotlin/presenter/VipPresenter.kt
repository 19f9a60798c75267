/*
 * Supplies a new VipModel as the data layer for VIP screens.
 */
package cn.torretia.newmymvpkotlin.presenter

import cn.torretia.newmymvpkotlin.model.VipModel

class VipPresenter : BasePresenter<Any>() {
    override fun getBaseModel(): Any {
        return VipModel()
    }
}
