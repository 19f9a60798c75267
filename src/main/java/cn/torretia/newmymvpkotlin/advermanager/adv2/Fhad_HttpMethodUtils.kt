package cn.torretia.newmymvpkotlin.advermanager.adv2

import android.content.Context
import cn.torretia.newmymvpkotlin.data.AdvertData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Stand-in for the advert config request: no advert server is used; it answers on the main thread
 * with an empty advert list (no advert slots configured).
 */
object Fhad_HttpMethodUtils {
    fun updateAdvert_v2(context: Context, observer: FhAd_BaseObserver<List<AdvertData>>) {
        Observable.just(FhAd_BaseEntity<List<AdvertData>>(200, "ok", ArrayList()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
