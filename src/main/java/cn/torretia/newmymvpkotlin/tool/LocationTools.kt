/*
 * Finds the device's city by polling last known locations every 500 ms on a Timer thread,
 * reverse-geocoding the best fix, and posting the text to a main-looper Handler. Found text and
 * failure text take the same path: the handler stops the timer, trims the address to the part
 * after the province, and reports it with the stored coordinates through locationInterface. The
 * Timer task and the handler share the timer, the coordinates and the tick counter numb.
 */
package cn.torretia.newmymvpkotlin.tool

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import cn.torretia.newmymvpkotlin.data.LocationData
import cn.torretia.newmymvpkotlin.data.LocationInterface
import java.io.IOException
import java.util.Timer

/**
 * 这个为地址
 *
 */
class LocationTools(private val context: Context, private val locationInterface: LocationInterface) {

    private var timer: Timer? = null

    /**
     * Coordinates of the newest fix, written on the Timer thread and sent with every report; they
     * stay 0.0 until a fix is seen.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var altitude = 0.0
    /**
     * Set once from the clock when the object is built; a provider's last fix is taken only when
     * its accuracy is below this number.
     */
    private var accuracyCompare: Long = System.currentTimeMillis()
    /**
     * Ticks left before the failure text is posted: 10 ticks at 500 ms each.
     */
    private var numb = 10
    fun getLocationCity() {
        numb = 10
        // Declared outside the task, so a fix found on one tick is kept and reused on later ticks.
        var location: Location? = null
        //1.获取位置管理器
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //定位是否打开
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {//定位没有开启
            // With location off, the failure text is posted and no polling starts, so the listener
            // is still called once.
            val message = Message()
            message.obj = "获取定位失败(Failed to get targeting)"
            mHandler.sendMessage(message)
        } else {
            // Stops any earlier poll so that a repeat call does not leave two timers posting.
            setCancel()
            timer = Timer()
            timer!!.schedule(MyTimerTaskTool {
                val providers = locationManager.getProviders(true)
                // Every provider whose fix passes the accuracy test overwrites location, so the
                // last such provider in the list wins.
                for (provider in providers) {
                    if (provider != null) {
                        //3.获取上次的位置，一般第一次运行，此值为null
                        val lastKnown = locationManager.getLastKnownLocation(provider) ?: continue
                        if (lastKnown.accuracy < accuracyCompare) {
                            location = lastKnown
                        }
                    }
                }
                if (location != null) {
                    latitude = location!!.latitude
                    longitude = location!!.longitude
                    altitude = location!!.altitude
                    val city = getCity(location!!)
                    if (!TextUtils.isEmpty(city)) {
                        val message = Message()
                        message.obj= city
                        mHandler.sendMessage(message)
                    }
                }
                //5秒后停止搜索
                numb--
                if (numb <= 0) {
                    // numb reaches zero on the tenth tick, about 4.5 s after the first, and the
                    // failure text is then posted.
                    val message = Message()
                    message.obj = "获取定位失败(Failed to get targeting)"
                    mHandler.sendMessage(message)
                }
            }, 0, 500)
        }
    }

    private val mHandler: Handler = Handler(Looper.getMainLooper(), Handler.Callback { msg: Message ->
        this.setCancel()
        // Each message carries a String, either a geocoded address or the failure text, and
        // isSuccess comes from comparing it by value with that text.
        val address: String = msg.obj as String
        val isSuccess = address != "获取定位失败(Failed to get targeting)"
        // 获取 “省” 下面的 “市” 或者 “区” 或者 “名”
        val provinceIndex: Int = address.indexOf("省")
        val cityIndex: Int = address.indexOf("市")
        val districtIndex: Int = address.indexOf("区")
        val countyIndex: Int = address.indexOf("县")
        // When 省 comes before 市, the name runs from just after 省 through the first 区, else the
        // first 县, else to the end; for "广东省深圳市南山区科技园" that is substring(3, 9), "深圳市南山区".
        val name: String?
        if(provinceIndex != -1 && cityIndex != -1 && provinceIndex< cityIndex){
            name = if (districtIndex == -1) {
                if (countyIndex == -1) {
                    address.substring(provinceIndex + 1, address.length)
                } else {
                    address.substring(provinceIndex + 1, countyIndex + 1)
                }
            } else {
                address.substring(provinceIndex + 1, districtIndex + 1)
            }
            locationInterface.postData(
                LocationData(
                    isSuccess,
                    name,
                    name,
                    latitude,
                    longitude,
                    altitude
                )
            )
        }else{
            // Addresses without a province before a city, and the failure text, are passed on
            // whole.
            locationInterface.postData(LocationData(isSuccess, address, address, latitude, longitude, altitude))
        }
        numb = 10
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        false
    })

    /**
     * 不定位的时候需要停止，减少耗电
     */
    private fun setCancel() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * 获得返回城市
     */
    private fun getCity(location: Location): String {
        var city = ""
        val geocoder = Geocoder(context)
        // Takes the first of up to 5 addresses that yields a non-empty name.
        // A failed lookup (e.g. no network) counts as no address, so polling goes on.
        val list = try {
            geocoder.getFromLocation(location.latitude, location.longitude, 5)
        } catch (e: IOException) {
            null
        }
        if (list != null && list.size > 0) {
            for (adr in list) {
                if (adr == null) continue
                // When the first line is the bare country name, the next line or the locality is
                // used as the city.
                if (adr.getAddressLine(0) == "中国") {
                    city = adr.getAddressLine(1) ?: adr.locality ?: ""
                } else {
                    // Otherwise the first line is cut just before the first character of the
                    // street name, or failing that the feature name; for "深圳市南山区科技园路1号" with
                    // street "科技园路" the index is 6 and the result is "深圳市南山区".
                    city = adr.getAddressLine(0) ?: ""
                    if (!TextUtils.isEmpty(adr.thoroughfare) || !TextUtils.isEmpty(adr.featureName)) {
                        try {
                            var indexZero = -1
                            if (!TextUtils.isEmpty(adr.thoroughfare)) indexZero =
                                city.indexOf(
                                    adr.thoroughfare[0],
                                    0
                                )
                            if (indexZero < 0 && !TextUtils.isEmpty(adr.featureName)) indexZero =
                                city.indexOf(
                                    adr.featureName[0], 0
                                )
                            // A character that is not found falls back to the locality; index 0
                            // leaves the whole line.
                            if (indexZero < 0) city = adr.locality ?: ""
                            if (indexZero > 0) city = city.substring(0, indexZero)
                        } catch (e: Exception) {
                            city = adr.locality ?: "";
                        }
                    } else {
                        city = adr.locality ?: ""
                    }
                }
                // Stops at the first address that gives a non-empty city; an empty result means no
                // usable address.
                if (!TextUtils.isEmpty(city)) {
                    break
                }
            }
        }
        return city
    }

}
