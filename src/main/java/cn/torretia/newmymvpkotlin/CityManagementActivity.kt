/*
 * Shows the shared dataList of cities. Tapping a city marks it as the switched one, passes its
 * weather to WeatherFragment.cityCall and closes the page. While the page exists, dataCall holds a
 * callback that redraws the list, and other code reaches it through getDataCall. onDestroy clears
 * it.
 */
package cn.torretia.newmymvpkotlin

import android.annotation.SuppressLint
import androidx.recyclerview.widget.LinearLayoutManager
import cn.torretia.newmymvpkotlin.adapter.CityManagementAdapter
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.data.CityData
import cn.torretia.newmymvpkotlin.databinding.ActivityCityManagementBinding
import cn.torretia.newmymvpkotlin.fragment.WeatherFragment
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import cn.torretia.newmymvpkotlin.myinterface.DataCallCustom
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom

/**
 * 城市管理: 已添加的城市, 点击切换天气页显示的城市, 添加城市去 LocationActivity
 */
class CityManagementActivity : BaseActivity<ActivityCityManagementBinding>() {

    companion object {
        /**
         * The adapter holds this same list object, so changes made to it anywhere show up after
         * the next notify.
         */
        val dataList = ArrayList<CityData>()
        private var dataCall: DataCall<Int>? = null

        /**
         * 城市列表有变化时通知本页刷新, 页面不在时为 null
         */
        fun getDataCall(): DataCall<Int>? = dataCall
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        val adapter = CityManagementAdapter(dataList, ItemDataOnClickCustom { _, _, data ->
            // 切换城市: 只有点击的城市是当前城市
            for (cityData in dataList) {
                // Sets isSwitch to true only for entries equal to the tapped one and to false for
                // all others, so at most one city is marked after a tap.
                cityData.dataList.isSwitch = cityData == data
            }
            // A city whose weather has not loaded is still switched, but nothing is posted to the
            // weather page.
            data.dataWeatherBean?.let { WeatherFragment.cityCall?.postData(it) }
            finish()
        })
        binding.rvCityList.layoutManager = LinearLayoutManager(this)
        binding.rvCityList.adapter = adapter
        dataCall = DataCallCustom { adapter.notifyDataSetChanged() }
    }

    override fun initOnclick() {
        binding.ivBreak.setOnClickListener {
            finish()
        }
        binding.tvAddCity.setOnClickListener {
            startActivity(LocationActivity::class.java)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dataCall = null
    }
}
