package cn.torretia.newmymvpkotlin.advermanager.adv2

import cn.torretia.newmymvpkotlin.tool.ToastShow
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Stand-in for the advert server's observer: subclasses handle onNext; errors are logged.
 */
abstract class FhAd_BaseObserver<T> : Observer<FhAd_BaseEntity<T>> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        ToastShow.showLog(e.toString(), javaClass.name)
    }

    override fun onComplete() {
    }
}
