/*
 * Looks up the device's province or city name and passes it, on the main thread, to a DataCall.
 * getLocationCity checks that GPS or network location is on, then starts a Timer that runs
 * LocationProviderTask every 500 ms. That task picks a fix with isBetterLocation, geocodes it with
 * getCityName on the single-thread executor, and reports through sendResult or sendEmptyResult.
 * Both post to mainHandler, which cancels the timer for each message and calls the DataCall.
 * locationUpdateCount is shared with the task to cap the number of attempts.
 */
package cn.torretia.newmymvpkotlin.tool

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import java.util.Locale
import java.util.Timer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class LocationTool {
    private var timer: Timer? = null
    private var dataCall: DataCall<String>? = null
    /**
     * The task increments this on the timer thread, and it is reset here and in mainHandler on the
     * main thread.
     */
    internal var locationUpdateCount = 0
    /**
     * A single thread, so geocoding requests run one at a time in order; after release() it
     * rejects new work, and the task's catch then sends an empty result.
     */
    internal val executor= Executors.newSingleThreadExecutor()
    internal val MAX_UPDATES = 10
    private val UPDATE_INTERVAL_MS = 500L
    /**
     * Replaces any earlier callback, so only the latest caller is answered; the fresh
     * AtomicReference and the zeroed count keep a restarted search from reusing the previous one's
     * state.
     */
    fun getLocationCity(dataCall: DataCall<String>) {
        this.dataCall = dataCall
        locationUpdateCount = 0
        val locManager = AppClient.appContext
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // With both providers off, it answers empty at once, still through the handler on the main
        // thread, and no timer is started.
        if (!gpsEnabled && !networkEnabled) {
            sendEmptyResult()
            return
        }
        val bestLocation = AtomicReference<Location>()
        // Cancels a running search first, so two timers never feed the same callback.
        cancelTimer()
        timer = Timer()
        timer!!.schedule(LocationProviderTask(locManager, this, bestLocation), 0, UPDATE_INTERVAL_MS)
    }
    /**
     * Ranks a fix by age first, then by accuracy: a fix more than 30 s newer wins and one more
     * than 30 s older loses. For example, a fix 10 s newer with 50 m accuracy against 30 m gives
     * accuracyDelta 20; it is newer and less accurate, but not by more than 200, so it wins only
     * if it comes from the same provider.
     */
    internal fun isBetterLocation(newLocation: Location, currentBestLocation: Location?): Boolean {
        if (currentBestLocation == null) {
            return true
        }
        val timeDelta: Long = newLocation.time - currentBestLocation.time
        val isSignificantlyNewer = timeDelta > TimeUnit.SECONDS.toMillis(30)
        val isSignificantlyOlder = timeDelta < -TimeUnit.SECONDS.toMillis(30)
        val isNewer = timeDelta > 0
        if (isSignificantlyNewer) {
            return true
        } else if (isSignificantlyOlder) {
            return false
        }
        // Accuracy is a radius in meters, so smaller is better; the float difference is truncated
        // toward zero, so gaps under 1 m count as equal.
        val accuracyDelta = (newLocation.accuracy - currentBestLocation.accuracy).toInt()
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        val isSignificantlyLessAccurate = accuracyDelta > 200
        val isFromSameProvider = isSameProvider(
            newLocation.provider,
            currentBestLocation.provider
        )
        return isMoreAccurate || isNewer && !isLessAccurate ||
                isNewer && !isSignificantlyLessAccurate && isFromSameProvider
    }

    private fun isSameProvider(provider1: String?, provider2: String?): Boolean {
        return if (provider1 == null)
            provider2 == null else provider1 == provider2
    }
    /**
     * Prefers adminArea, then subAdminArea, then locality. Only when all three are empty does it
     * scan the address lines for the first one holding 市 and return the text up to and including
     * it, so "X市Y区" gives "X市"; a line starting with 市 yields only "市" and is skipped. Lookup
     * failures and empty results give an empty string.
     */
    internal fun getCityName(location: Location): String {
        return try {
            val geocoder = Geocoder(AppClient.appContext, Locale.CHINA)
            val addresses = geocoder.getFromLocation(
                location.latitude,
                location.longitude,
                1
            )
            if (addresses != null && !addresses.isEmpty()) {
                val address = addresses[0]
                if (!TextUtils.isEmpty(
                        address.adminArea
                    )
                ) {
                    address.adminArea
                } else if (!TextUtils.isEmpty(address.subAdminArea)) {
                    address.subAdminArea
                } else if (!TextUtils.isEmpty(address.locality)) {
                    address.locality
                } else {
                    val maxIndex = address.maxAddressLineIndex
                    if (maxIndex >= 0) {
                        for (i in 0..maxIndex) {
                            val line = address.getAddressLine(i)
                            if (line.contains("市")) {
                                val cityPart = line.substringBefore("市") + "市"
                                if (cityPart.length > 1) {
                                    return cityPart
                                }
                            }
                        }
                    }
                    ""
                }
            } else ""
        } catch (e: Exception) {
            ""
        }
    }
    internal fun sendResult(city: String) {
        val message = Message()
        message.obj = city
        mainHandler.sendMessage(message)
    }
    internal fun sendEmptyResult() {
        val message = Message()
        message.obj = ""
        mainHandler.sendMessage(message)
    }
    /**
     * Bound to the main looper, so the callback runs on the UI thread whether the timer thread or
     * the executor sent the message.
     */
    private val mainHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Every message, empty or not, stops the timer and reaches dataCall; a geocode already
            // queued on the executor can still deliver a message after that.
            cancelTimer()
            dataCall?.postData(msg.obj as String)
            locationUpdateCount = 0
        }
    }
    private fun cancelTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }
    /**
     * Clears the callback, so later messages reach nobody. Calling getLocationCity again restarts
     * the timer, but the shut-down executor rejects geocoding, so only empty results follow.
     */
    fun release() {
        cancelTimer()
        executor.shutdown()
        dataCall=null
    }
}
