package cn.torretia.newmymvpkotlin.presenter

import cn.torretia.newmymvpkotlin.data.AdvertData

/**
 * 启动页的 presenter: 开屏广告列表由 Fhad_HttpMethodUtils 直接交给观察者, 这里没有数据层。
 */
class SplashPresenter : BasePresenter<List<AdvertData>>() {
    override fun getBaseModel(): Any? {
        return null
    }
}
