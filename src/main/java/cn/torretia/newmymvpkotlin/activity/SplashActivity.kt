/*
 * Runs the splash screen. Startup waits until the user accepts the agreement; then the activity
 * fetches an OAID, configures adverts with it and requests the advert list. It hands the response
 * to LoginAdvertObserver or OaidAdvertObserver, depending on login state. Those observers, like
 * this activity's own getSuccessful and getMessage presenter callbacks, end by opening
 * MainActivity and finishing the splash. AgreementDialog reports the user's choice through a
 * numeric callback, which initData maps to leaving, accepting, or viewing an agreement page.
 */
package cn.torretia.newmymvpkotlin.activity

import cn.torretia.newmymvpkotlin.advermanager.AdvertDataClass
import cn.torretia.newmymvpkotlin.advermanager.AdvertOpen
import cn.torretia.newmymvpkotlin.advermanager.adv2.AdvertConfig
import cn.torretia.newmymvpkotlin.advermanager.adv2.Fhad_HttpMethodUtils
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.base.BaseMVPActivity
import cn.torretia.newmymvpkotlin.data.AdvertData
import cn.torretia.newmymvpkotlin.databinding.ActivitySplashBinding
import cn.torretia.newmymvpkotlin.dialog.AgreementDialog
import cn.torretia.newmymvpkotlin.myinterface.NumberInterfaceCustom
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom
import cn.torretia.newmymvpkotlin.presenter.SplashPresenter
import cn.torretia.newmymvpkotlin.tool.CheckFreeSpace
import cn.torretia.newmymvpkotlin.tool.ToastShow
import cn.torretia.newmymvpkotlin.tool.UserHttpApiTool

import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener

class SplashActivity : BaseMVPActivity<ActivitySplashBinding, List<AdvertData>, SplashPresenter>() {

    override fun initData() {
        if (AppClient.userData.isAgreement) {
            agreement()
        } else {
            // Dialog codes: -1 finishes the splash, 2 accepts, and any other value opens
            // AgreementActivity with a flag that is true only for 0.
            AgreementDialog(activity!!).setMyCall(NumberInterfaceCustom {
                when (it) {
                    -1 -> {
                        finish()
                    }
                    2 -> {
                        agreement()
                    }
                    else -> {
                        startActivity(AgreementActivity::class.java, it == 0)
                    }
                }
            }).show()
        }
        binding.tvServerCode.text = "版本号：6.5.5"
    }

    /**
     * 取得Oaid
     */
    private fun agreement() {
        AppClient.userData.isAgreement = true
        //存储状态，之后就不需要再进行弹窗提示了
        AppClient.sharedPf.setDataBoolean("isAgreement", true)
        if (AppClient.userData.isLogin) {
            // For a logged-in user, the OAID lookup waits until UserHttpApiTool.info reports back
            // through its callback.
            UserHttpApiTool.info(TFInterfaceCustom {
                UMConfigure.getOaid(this@SplashActivity, object : OnGetOaidListener {
                    override fun onGetOaid(s: String?) {
                        AdvertConfig.initParam(this@SplashActivity, s)
                        Fhad_HttpMethodUtils.updateAdvert_v2(this@SplashActivity, LoginAdvertObserver(this@SplashActivity))
                    }
                })
            })
        } else {
            val listener = object : OnGetOaidListener {
                override fun onGetOaid(s: String?) {
                    AdvertConfig.initParam(this@SplashActivity, s)
                    Fhad_HttpMethodUtils.updateAdvert_v2(this@SplashActivity, OaidAdvertObserver(this@SplashActivity))
                }
            }
            UMConfigure.getOaid(this, listener)
        }
        // The free-space check runs right after the requests start, without waiting for them; a
        // true result shows a warning toast.
        if (CheckFreeSpace().checkFreeSpace()) {
            ToastShow.showToast("您的存储空间不足，请清理磁盘哦！")
        }
    }

    override fun initOnclick() {
    }

    /**
     * On the presenter's error path, the message is logged and the app still moves on to
     * MainActivity.
     */
    override fun getMessage(message: String) {
        startActivity(MainActivity::class.java)
        ToastShow.showLog(message, this.javaClass.name)
        finish()
    }

    override fun getSuccessful(data: List<AdvertData>) {
        // Skips the advert when isFinish is set, so a late response does not act on a closing
        // screen.
        if (isFinish) return
        AdvertDataClass.setAdvertList(data)
        AdvertOpen(TFInterfaceCustom {
            startActivity(MainActivity::class.java)
            finish()
        }, this, binding.rlContent).showAdvertOpen("open")
    }
}
