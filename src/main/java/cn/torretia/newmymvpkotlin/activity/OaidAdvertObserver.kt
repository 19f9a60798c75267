/*
 * Handles the advert-list response that the splash screen requests, right after the OAID lookup,
 * for a user who is not logged in; every outcome ends in MainActivity with the splash finished.
 */
package cn.torretia.newmymvpkotlin.activity

import cn.torretia.newmymvpkotlin.advermanager.AdvertDataClass
import cn.torretia.newmymvpkotlin.advermanager.AdvertOpen
import cn.torretia.newmymvpkotlin.advermanager.adv2.FhAd_BaseEntity
import cn.torretia.newmymvpkotlin.advermanager.adv2.FhAd_BaseObserver
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.data.AdvertData
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom

class OaidAdvertObserver(private val splashActivity: SplashActivity) :
    FhAd_BaseObserver<List<AdvertData>>() {
    override fun onNext(entity: FhAd_BaseEntity<List<AdvertData>>) {
        if (AppClient.userData.status == 2) {
            splashActivity.startActivity(MainActivity::class.java)
            splashActivity.finish()
        } else {
            // The list is stored in AdvertDataClass before AdvertOpen shows the "open" advert in
            // the splash content layout, and AdvertOpen's callback then navigates.
            AdvertDataClass.setAdvertList(entity.data)
            AdvertOpen(TFInterfaceCustom {
                splashActivity.startActivity(MainActivity::class.java)
                splashActivity.finish()
            }, splashActivity, splashActivity.binding.rlContent)
                .showAdvertOpen("open")
        }
    }

    override fun onError(e: Throwable) {
        // A failed request still leaves the splash once the base handling is done.
        super.onError(e)
        splashActivity.startActivity(MainActivity::class.java)
        splashActivity.finish()
    }
}
