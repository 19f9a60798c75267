/*
 * Lets the user choose a city for a weather lookup in one of three ways: from a fixed grid of
 * names, from the device-location label, or from a typed search. Each way writes the shared city
 * field and then calls queryCity. queryCity shows a loading dialog and asks WeatherHttpTool for
 * weather. On a non-null result it passes the weather to WeatherFragmentTool, posts 1 to
 * CityManagementActivity's callback and closes. Every callback checks isFinish before it touches
 * views.
 */
package cn.torretia.newmymvpkotlin

import android.text.TextUtils

import androidx.recyclerview.widget.GridLayoutManager

import cn.torretia.newmymvpkotlin.adapter.LocationAdapter
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityLocationBinding
import cn.torretia.newmymvpkotlin.myinterface.DataCallCustom
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import cn.torretia.newmymvpkotlin.myinterface.MyItemDecoration
import cn.torretia.newmymvpkotlin.tool.DialogManagerTool
import cn.torretia.newmymvpkotlin.tool.LocationTool
import cn.torretia.newmymvpkotlin.tool.ToastShow
import cn.torretia.newmymvpkotlin.tool.WeatherFragmentTool
import cn.torretia.newmymvpkotlin.tool.WeatherHttpTool

class LocationActivity : BaseActivity<ActivityLocationBinding>() {

    /**
     * Created in initData. The tvLocation handler also calls it, so initData must run before that
     * button can be clicked.
     */
    private lateinit var locationTool: LocationTool
    /**
     * City for the next queryCity call. Every selection path writes it just before calling
     * queryCity.
     */
    private var city :String = ""
    override fun initData() {

        val cityLocation = listOf("北京","上海","广州","深圳","天津","武汉","沈阳","成都","重庆","杭州","南京","哈尔滨")
        val rvCityList = binding.rvCityList
        // Tapping a grid cell passes that cell's name as data, so picking a city starts the
        // weather query with no further step.
        rvCityList.adapter = LocationAdapter(cityLocation, ItemDataOnClickCustom { v, position, data ->
            city = data
            queryCity()
        })
        // Three columns, so the twelve names fill four rows.
        rvCityList.layoutManager = GridLayoutManager(this,3)
        rvCityList.addItemDecoration(MyItemDecoration(0,40,0,40))

        locationTool = LocationTool()
        // The label changes only while the activity is live and the result is non-empty. A late or
        // empty callback leaves it as it was.
        locationTool.getLocationCity(DataCallCustom { locationdata->
            if (!isFinish && !TextUtils.isEmpty(locationdata)){
                binding.tvCityNew.text = locationdata
            }
        })


    }

    override fun initOnclick() {
        binding.ivAddBreak.setOnClickListener {
            finish()
        }

        binding.tvLocation.setOnClickListener{
            // The label is cleared before the lookup starts. That lookup is posted back to the UI
            // thread after a background pause.
            binding.tvCityNew.text = ""
            object :Thread(){
                override fun run() {
                    super.run()
                    // short pause before requesting the location again
                    sleep(500)
                    // isFinish is checked again here because the activity may close during the 500
                    // ms sleep.
                    runOnUiThread {
                        if (!isFinish){
                            locationTool.getLocationCity(DataCallCustom { locationdata->
                                if (!isFinish && !TextUtils.isEmpty(locationdata)){
                                    binding.tvCityNew.text = locationdata
                                }
                            })
                        }
                    }
                }
            }.start()
        }

        binding.tvCityNew.setOnClickListener { //定位城市
            val cityName = binding.tvCityNew.text.toString()
            // Skips an empty label, such as just after tvLocation cleared it, and the literal
            // failure text, so neither is sent as a city.
            if (!TextUtils.isEmpty(cityName) && cityName != "获取定位失败"){
                city = cityName
                queryCity()
            }
        }

        binding.tvSuosou.setOnClickListener {
            val cityName = binding.svQuery.text.toString()
            if (TextUtils.isEmpty(cityName)){
                ToastShow.showToast("请输入城市")
            }else{
                city = cityName
                queryCity()
            }
        }
    }

    private fun queryCity(){
        DialogManagerTool.openLoadingDialog(this,"正在为您查询改城市天气")
        WeatherHttpTool.getWeatherHttp(city, DataCallCustom { weather ->
            DialogManagerTool.dismissLoadingDialog()
            // The dialog is dismissed even when the activity has finished. The toast and the
            // navigation happen only while it is live.
            if (!isFinish){
                if (null == weather){
                    ToastShow.showToast("没有查到该城市！")
                }else{
                    WeatherFragmentTool.cityManageMent(weather)
                    // The safe call means nothing is posted when getDataCall returns null.
                    CityManagementActivity.getDataCall()?.postData(1)
                    finish()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a loading dialog that queryCity may have left open, then calls stopCall as the
        // activity goes away.
        DialogManagerTool.dismissLoadingDialog()
        WeatherHttpTool.stopCall()
    }
}
