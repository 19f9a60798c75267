/*
 * On start, sets up the shared context and preferences, restores the saved user record, reads the
 * agreement flag and the device id, and starts tracking activities. The companion fields are
 * static state reached from everywhere. appContext and sharedPf are lateinit, so reading them
 * before onCreate throws.
 */
package cn.torretia.newmymvpkotlin.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import java.util.UUID

class AppClient : Application() {

    companion object {
        lateinit var appContext: Context
        lateinit var sharedPf: SharedPf
        /**
         * Replaced in onCreate by the saved copy, if there is one.
         */
        var userData = UserData()

        /**
         * 存活的界面, 最新的在最后
         */
        val activityList: MutableList<Activity> = ArrayList()
        var douyinID = ""

        /**
         * 保存用户资料, 下次启动时读回
         */
        fun saveUserData() {
            sharedPf.setDataString("userData", Gson().toJson(userData))
        }
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        sharedPf = SharedPf(this)
        // 读回已保存的登录资料与协议状态
        val json = sharedPf.getDataString("userData")
        userData = if (json.isEmpty()) UserData() else Gson().fromJson(json, UserData::class.java)
        // The agreement flag is read from its own key and overrides whatever the saved JSON held.
        userData.isAgreement = sharedPf.getDataBoolean("isAgreement")
        // 设备号只生成一次
        if (sharedPf.getDataString("my_device_id").isEmpty()) {
            // Generated only when the key is empty and then read back, so every start after the
            // first gets the same id.
            sharedPf.setDataString("my_device_id", UUID.randomUUID().toString())
        }
        userData.my_device_id = sharedPf.getDataString("my_device_id")
        activityList.clear()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Added on creation and removed on destruction, so the list holds every created,
                // not yet destroyed screen in creation order.
                activityList.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityList.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
