/*
 * Checks the weather screen, city management and the two location helpers against the backend
 * replacement. Positions are set on Robolectric's LocationManager and addresses come from the
 * CityGeocoder shadow. setUp resets shared state before each test and grants both location
 * permissions. locateAt sets one GPS fix plus the address to return, and waitUntil polls the main
 * looper until the asynchronous result appears. Later tests pin down how the located name is cut
 * for the weather query, how LocationTool ranks two fixes, and how LocationTools splits an address
 * line.
 */
package cn.torretia.newmymvpkotlin

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendReplacement
import cn.torretia.newmymvpkotlin.data.LocationData
import cn.torretia.newmymvpkotlin.data.LocationInterface
import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import cn.torretia.newmymvpkotlin.fragment.WeatherFragment
import cn.torretia.newmymvpkotlin.myinterface.DataCallCustom
import cn.torretia.newmymvpkotlin.sleepapi.SleepRetrofitManager
import cn.torretia.newmymvpkotlin.tool.LocationTool
import cn.torretia.newmymvpkotlin.tool.LocationTools
import java.io.IOException
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/**
 * Weather and cities against the backend replacement's weather.json, then the rules they rest on.
 * The device's last known position comes from Robolectric's LocationManager; its address from [CityGeocoder].
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WeatherTest.CityGeocoder::class])
class WeatherTest {

    /** Geocoder answering every position with the addresses a test sets. */
    @Implements(Geocoder::class)
    class CityGeocoder {
        /**
         * Kept in the companion so that tests can set what the shadow returns, since Robolectric
         * creates shadow instances itself.
         */
        companion object {
            var addresses: List<Address> = emptyList()
            var failure: IOException? = null
        }

        /**
         * A set failure takes precedence over the addresses; otherwise at most maxResults are
         * returned, so a caller asking for one gets the first.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            failure?.let { throw it } ?: addresses.take(maxResults)
    }

    @Before
    fun setUp() {
        SleepRetrofitManager.baseUrl = BackendReplacement.start()
        // dataList belongs to CityManagementActivity's companion, so cities added by one test
        // would otherwise remain for the next.
        CityManagementActivity.dataList.clear()
        // Only the failure is reset here; the addresses stay as last set until a test calls
        // locateAt.
        CityGeocoder.failure = null
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Enables GPS with a fresh fix at 39.9, 116.4 with 20 m accuracy, and makes the geocoder
     * answer with one address: adminArea as given and each line at its index. A later call
     * replaces both and turns GPS back on.
     */
    private fun locateAt(vararg lines: String, adminArea: String? = null) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.9; longitude = 116.4; accuracy = 20f; time = System.currentTimeMillis()
        })
        CityGeocoder.addresses = listOf(Address(Locale.CHINA).apply {
            this.adminArea = adminArea
            lines.forEachIndexed { i, line -> setAddressLine(i, line) }
        })
    }

    /**
     * Checks first, then sleeps 20 ms and idles the looper until the condition holds or 10 s pass;
     * the final assert fails the test on timeout.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    /**
     * commitNow adds the fragment synchronously, so its view exists when this returns.
     */
    private fun startWeatherFragment(): Pair<AppCompatActivity, WeatherFragment> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = WeatherFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Measures and lays out the list at 1080×1920 so that it creates item views; only the rows
     * that fit are returned.
     */
    private fun RecyclerView.items(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun locatedCityShowsItsWeatherAndMoreListsTheIndices() {
        // Only adminArea is set, with no address lines, and that value is what the screen shows as
        // the city.
        locateAt(adminArea = "北京市")
        val (host, fragment) = startWeatherFragment()
        val root = fragment.requireView()
        waitUntil { text(root, R.id.tvCity) == "北京市" }
        // Temperature, text and list sizes are what the backend replacement holds for this city.
        assertEquals("12°", text(root, R.id.tvTemp))
        assertEquals("晴", text(root, R.id.tvWeatherText))
        assertEquals(6, root.findViewById<RecyclerView>(R.id.rv24List).adapter!!.itemCount)
        assertEquals(3, root.findViewById<RecyclerView>(R.id.rvSuggestionList).adapter!!.itemCount)

        // After two refreshes each list still has one item decoration, so a refresh does not stack
        // another divider.
        repeat(2) { root.findViewById<View>(R.id.updata).performClick() }
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, root.findViewById<RecyclerView>(R.id.rv24List).itemDecorationCount)
        assertEquals(1, root.findViewById<RecyclerView>(R.id.rvSuggestionList).itemDecorationCount)

        // More opens LivingindexActivity, whose list shows five indices against the three on the
        // suggestion list.
        root.findViewById<View>(R.id.goMore).performClick()
        val more = shadowOf(host).nextStartedActivity
        assertEquals(LivingindexActivity::class.java.name, more.component!!.className)
        val living = Robolectric.buildActivity(LivingindexActivity::class.java, more).setup().get()
        assertEquals(5, living.findViewById<RecyclerView>(R.id.rvIndexList).adapter!!.itemCount)
    }

    @Test
    fun cityManagementAddsHotAndLocatedCitiesAndSwitchesTheShownOne() {
        locateAt(adminArea = "北京市")
        val manage = Robolectric.buildActivity(CityManagementActivity::class.java).setup().get()
        manage.findViewById<View>(R.id.tvAddCity).performClick()
        val addIntent = shadowOf(manage).nextStartedActivity
        assertEquals(LocationActivity::class.java.name, addIntent.component!!.className)

        val hot = Robolectric.buildActivity(LocationActivity::class.java, addIntent).setup().get()
        // Tapping the Shanghai hot-city row adds it, and the page finishes asynchronously, hence
        // the wait.
        hot.findViewById<RecyclerView>(R.id.rvCityList).items().first { text(it, R.id.tvItemCity) == "上海" }.performClick()
        waitUntil { hot.isFinishing }
        assertEquals(listOf("上海"), CityManagementActivity.dataList.map { it.dataList.city })

        // A second page built from the same intent shows the located city, which the test then
        // taps.
        val located = Robolectric.buildActivity(LocationActivity::class.java, addIntent).setup().get()
        waitUntil { text(located.window.decorView, R.id.tvCityNew) == "北京市" }
        located.findViewById<View>(R.id.tvCityNew).performClick()
        waitUntil { located.isFinishing }
        val cityList = manage.findViewById<RecyclerView>(R.id.rvCityList)
        assertEquals(2, cityList.adapter!!.itemCount)

        var shown: WeatherBean? = null
        // cityCall is the manager's hook for the chosen city's weather; it is set here to capture
        // what the manager passes.
        WeatherFragment.cityCall = DataCallCustom { shown = it }
        // Row 0 is Shanghai, added first; tapping it passes its weather, marks only that entry
        // switched and closes the manager.
        cityList.items()[0].performClick()
        assertEquals("上海", shown!!.city)
        assertEquals(listOf(true, false), CityManagementActivity.dataList.map { it.dataList.isSwitch })
        assertTrue(manage.isFinishing)
    }

    @Test
    fun locationActivityRefusesAnEmptyNameAndAnUnknownCity() {
        val activity = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tvSuosou).performClick()
        assertEquals("请输入城市", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.svQuery).setText("火星")
        activity.findViewById<View>(R.id.tvSuosou).performClick()
        // An unknown name gets its toast only after the backend answers, and it neither closes the
        // page nor adds a city.
        waitUntil { ShadowToast.getTextOfLatestToast() == "没有查到该城市！" }
        assertFalse(activity.isFinishing)
        assertTrue(CityManagementActivity.dataList.isEmpty())
    }

    @Test
    fun weatherAsksForTheLocatedNameCutAfterItsLastDistrictCountyOrCity() {
        // The name is cut after its last 区, 县 or 市, so 北京市朝阳区望京 is asked as 北京市朝阳区; the backend
        // has nothing for it, and the toast shows the name asked.
        locateAt(adminArea = "北京市朝阳区望京")
        val (_, fragment) = startWeatherFragment()
        waitUntil { ShadowToast.getTextOfLatestToast() == "没有查到北京市朝阳区的天气" }
        val cases = listOf(
            "河北省正定县城关" to "河北省正定县",
            "辽宁省大连市金州" to "辽宁省大连市",
            "西藏" to "西藏"
        )
        // Each case relocates and asks again through getLocation: a county cut, a city cut, and a
        // name with no marker, which is asked unchanged.
        for ((adminArea, asked) in cases) {
            locateAt(adminArea = adminArea)
            fragment.getLocation()
            waitUntil { ShadowToast.getTextOfLatestToast() == "没有查到${asked}的天气" }
        }
        // No position at all: the failure toast, no weather asked for.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Both providers are turned off so that no fix is available.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        fragment.getLocation()
        waitUntil { ShadowToast.getTextOfLatestToast() == "获取定位失败，请检查定位GPS是否打开" }
    }

    @Test
    fun isBetterLocationWeighsAgeAccuracyAndProvider() {
        val tool = LocationTool()
        // Times count back from a fixed 100 000 000 ms, so secondsAgo alone sets the gap between
        // two fixes.
        fun fix(provider: String, secondsAgo: Long, accuracy: Float) = Location(provider).apply {
            time = 100_000_000L - secondsAgo * 1000; this.accuracy = accuracy
        }
        // Reference: GPS, 40 s old, 30 m. So 30 s is 10 s newer, 80 s is 40 s older, and 230 m is
        // exactly 200 m worse while 231 m is past that.
        val best = fix("gps", 40, 30f)
        // Any fix beats having none.
        assertTrue(tool.isBetterLocation(fix("gps", 40, 30f), null))
        assertTrue(tool.isBetterLocation(fix("network", 0, 1000f), best))   // over 30 s newer
        assertFalse(tool.isBetterLocation(fix("gps", 80, 1f), best))        // over 30 s older
        assertTrue(tool.isBetterLocation(fix("network", 50, 10f), best))    // older but more accurate
        assertTrue(tool.isBetterLocation(fix("network", 30, 30f), best))    // newer, as accurate
        assertTrue(tool.isBetterLocation(fix("gps", 30, 230f), best))       // newer, 200 m worse, same provider
        assertFalse(tool.isBetterLocation(fix("network", 30, 50f), best))   // newer, worse, other provider
        assertFalse(tool.isBetterLocation(fix("gps", 30, 231f), best))      // newer, over 200 m worse
        tool.release()
    }

    @Test
    fun locationToolsSplitsTheProvinceFromCityAndDistrict_andReportsAFailure() {
        val results = ArrayList<LocationData>()
        // LocationTools reports each lookup through postData; collecting the results lets
        // waitUntil see when one arrives.
        val tools = LocationTools(RuntimeEnvironment.getApplication(), object : LocationInterface {
            override fun postData(data: LocationData) {
                results.add(data)
            }
        })
        // The province prefix is dropped and the city plus district kept; a line that starts with
        // a city, such as 北京市朝阳区, is kept whole.
        val cases = listOf(
            "广东省广州市天河区" to "广州市天河区",
            "河北省石家庄市正定县" to "石家庄市正定县",
            "广东省广州市" to "广州市",
            "北京市朝阳区" to "北京市朝阳区"
        )
        for ((line, city) in cases) {
            locateAt("中国", line)
            tools.getLocationCity()
            waitUntil { results.isNotEmpty() }
            assertEquals(city, results.last().city)
            assertTrue(results.last().isSuccess)
            // Cleared so that the next case waits for its own result.
            results.clear()
        }
        // An address with no city in it, then a lookup that fails: polling goes on to the failure.
        for (failure in listOf(null, IOException("offline"))) {
            locateAt("中国")
            // Set after locateAt, which does not touch the failure; null gives an address with
            // only the country line.
            CityGeocoder.failure = failure
            tools.getLocationCity()
            waitUntil { results.isNotEmpty() }
            // single() also checks that exactly one result is posted per call.
            assertFalse(results.single().isSuccess)
            results.clear()
        }
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With GPS off there is no fix, and the call again ends in one failed result.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        tools.getLocationCity()
        waitUntil { results.isNotEmpty() }
        assertFalse(results.single().isSuccess)
    }
}
