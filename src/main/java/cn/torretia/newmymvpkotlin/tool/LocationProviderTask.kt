/*
 * Runs as the repeating timer task of LocationTool. Each run picks the best last-known fix among
 * the enabled providers with tool.isBetterLocation, stores it in the shared AtomicReference and
 * hands geocoding to tool.executor, which reports a non-empty city through sendResult. Every run
 * counts toward tool.MAX_UPDATES; reaching that count, finding no enabled provider, or any
 * exception sends an empty result instead.
 */
package cn.torretia.newmymvpkotlin.tool

import android.location.Location
import android.location.LocationManager
import android.text.TextUtils
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

class LocationProviderTask internal constructor(
    private val locManager: LocationManager,
    private val tool: LocationTool,
    private val bestLocation: AtomicReference<Location>
) : TimerTask() {
    override fun run() {
        try {
            val providers = locManager.getProviders(true)
            if (providers.isEmpty()) {
                tool.sendEmptyResult()
                return
            }
            var currentBestLocation: Location? = null
            for (provider in providers) {
                val location = locManager.getLastKnownLocation(provider)
                if (location != null &&
                        tool.isBetterLocation(location, currentBestLocation)
                ) {
                    currentBestLocation = location
                }
            }
            if (currentBestLocation != null) {
                bestLocation.set(currentBestLocation)
                // Geocoding blocks, so it runs on the single-thread executor rather than the timer
                // thread; it reads bestLocation when it runs, and a later tick may already have
                // replaced that value.
                tool.executor.execute {
                    val city: String = tool.getCityName(bestLocation.get())
                    if (!TextUtils.isEmpty(city)) {
                        tool.sendResult(city)
                    }
                }
            }
            // With the 500 ms interval and MAX_UPDATES of 10, the empty fallback is sent after
            // about five seconds of ticks.
            tool.locationUpdateCount++
            if (tool.locationUpdateCount >= tool.MAX_UPDATES) {
                tool.sendEmptyResult()
            }
        } catch (e: Exception) {
            tool.sendEmptyResult()
        }
    }
}
