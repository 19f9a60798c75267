/*
 * Shows the weather for one city. After location permission passes two checks, it either reuses
 * the stored weather bean of the city-list entry marked as switched, or turns the device location
 * into a place name and asks the presenter for data. Beans arrive through getSuccessful or the
 * static cityCall. Both store the bean in data and hand it to WeatherFragmentTool for rendering.
 * Banner ads are shown in initData and again on every resume.
 */
package cn.torretia.newmymvpkotlin.fragment

import android.Manifest
import android.text.TextUtils
import android.widget.Toast
import cn.torretia.newmymvpkotlin.CityManagementActivity
import cn.torretia.newmymvpkotlin.LivingindexActivity
import cn.torretia.newmymvpkotlin.advermanager.AdvertBanner
import cn.torretia.newmymvpkotlin.base.BaseMVPFragment
import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import cn.torretia.newmymvpkotlin.databinding.FragmentWeatherBinding
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import cn.torretia.newmymvpkotlin.myinterface.DataCallCustom
import cn.torretia.newmymvpkotlin.myinterface.MyItemDecoration
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom
import cn.torretia.newmymvpkotlin.presenter.WeatherPresenter
import cn.torretia.newmymvpkotlin.tool.CompassTool
import cn.torretia.newmymvpkotlin.tool.LocationTool
import cn.torretia.newmymvpkotlin.tool.PermissionsTool
import cn.torretia.newmymvpkotlin.tool.ToastShow
import cn.torretia.newmymvpkotlin.tool.WeatherFragmentTool
import cn.torretia.newmymvpkotlin.tool.showLog
import cn.torretia.newmymvpkotlin.tool.showToast
import cn.julia.superpermission.PermissionMgr

class WeatherFragment() : BaseMVPFragment<FragmentWeatherBinding, WeatherBean,WeatherPresenter>() {
    /**
     * Assigned in initData; getSuccessful, cityCall and getLocation all render through it, so none
     * of them may run before initData.
     */
    private lateinit var weatherFragmentTool: WeatherFragmentTool
    companion object {
       /**
        * Static, so it is shared by every instance and reachable from other screens; it is null
        * whenever no view exists, so callers must check it before invoking.
        */
       var cityCall: DataCall<WeatherBean>? = null
    }
    //记录当前天气信息
    private var data: WeatherBean? = null
    private val compassTool = CompassTool();

    override fun initOnclick() {
        binding.tvSetCity.setOnClickListener {
            startActivity(CityManagementActivity::class.java)
        }
        binding.updata.setOnClickListener {
            // Refreshing re-runs the whole permission flow, which reloads on grant; the toast
            // appears at once, not when new data arrives.
            getQx()
            showToast("刷新成功")
        }
        //底部 更多
        binding.goMore.setOnClickListener {
            // data stays null until a bean is received, which sends the click to the toast branch.
            data?.let {
                startActivity(LivingindexActivity::class.java, it.index)
            }?: run {
                ToastShow.showToast("没有相关数据呢")
            }
        }

    }

    override fun initData() {
        binding.rv24List.addItemDecoration(MyItemDecoration(15, 0, 15, 0))
        binding.rvSuggestionList.addItemDecoration(MyItemDecoration(0, 60, 0, 60))
        //设置天气工具
        weatherFragmentTool = WeatherFragmentTool(binding, DataCallCustom{
            data?.let {
                startActivity(LivingindexActivity::class.java, it.index)
            }?: run {
                ToastShow.showToast("没有相关数据呢")
            }
        })
        //初始化
        cityCall = DataCallCustom {
            data = it
            weatherFragmentTool.setWeatherBean(it)
        }
        //定位权限
        getQx()

        AdvertBanner(binding.llBanner, -1).showAdvertBanner("neirong5")
        AdvertBanner(binding.llBanner1, -1).showAdvertBanner("neirong5")
        AdvertBanner(binding.llBanner2, -1).showAdvertBanner("neirong5")
    }

    override fun onDestroyView() {
        // Cleared before the view goes away so no other screen pushes a bean into a destroyed
        // binding.
        cityCall = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        AdvertBanner(binding.llBanner, -1).showAdvertBanner("neirong5")
        AdvertBanner(binding.llBanner1, -1).showAdvertBanner("neirong5")
        AdvertBanner(binding.llBanner2, -1).showAdvertBanner("neirong5")
    }

    private fun getQx() {
        PermissionMgr.permission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
            .setDesc("定位权限：用于获取本机定位，从而获取位置天气信息。\n")
            .setActivity(getActivity())
            .callback(object : PermissionMgr.SimpleCallback {
                override fun onGranted() {
                    getActivity()?.let {
                        // A second permission check; only a true result goes on to getLocation.
                        PermissionsTool(it,TFInterfaceCustom {
                            if (it) { //成功的话 定位

                                getLocation()
                            }
                        }).getPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    }
                }

                override fun onDenied() {
                    Toast.makeText(context, "手动授权未成功", Toast.LENGTH_SHORT).show()
                }

            }).request()
    }

    /**
     * Error path from the presenter: shows the message and leaves the current data and display
     * unchanged.
     */
    override fun getMessage(message: String) {
        ToastShow.showToast(message)
        "WeatherFragment eeor".showLog( "yxdyxd")
    }

    override fun getSuccessful(data: WeatherBean) {
        this.data = data
        weatherFragmentTool.setWeatherBean(data)
        "WeatherFragment getSuccessful".showLog("yxdyxd")
    }

    fun getLocation() {
        // Stays true unless a switched entry with a non-null bean is found; if several match, the
        // last one in the list is what remains shown.
        var isHomeCity = true
        for (temporaryData in CityManagementActivity.dataList) {
            if(temporaryData.dataList.isSwitch){
                if(temporaryData.dataWeatherBean != null){
                    this.data = temporaryData.dataWeatherBean!!
                    weatherFragmentTool.setWeatherBean(temporaryData.dataWeatherBean!!)
                    isHomeCity = false
                }
            }
        }
        if(isHomeCity){
            LocationTool().getLocationCity(DataCallCustom {
                // The location callback can return after the host has finished, so it stops there.
                if(isFinish()) return@DataCallCustom
                if (TextUtils.isEmpty(it)) {
                    ToastShow.showToast("获取定位失败，请检查定位GPS是否打开")
                    it.showLog( "yxdyxd")
                    "获取定位失败，请检查定位GPS是否打开".showLog( "yxdyxd")
                    return@DataCallCustom
                }
                //获取最后一个位置，保留
                var lastIndex = it.lastIndexOf("区")
                // Cuts the name after the last 区, else 县, else 市, keeping that character: "A市B区C路"
                // becomes "A市B区". With none of them, lastIndex is length-1 and the whole string is
                // kept.
                if (lastIndex < 0) {
                    lastIndex = it.lastIndexOf("县")
                }
                if (lastIndex < 0) {
                    lastIndex = it.lastIndexOf("市")
                }
                if (lastIndex < 0) {
                    lastIndex = it.length - 1
                }
                val substring = it.substring(0, lastIndex + 1)
                substring.showLog( "yxdyxd")
                // The answer comes back through getSuccessful or getMessage.
                presenter.startGetData(substring)
            })
        }
    }


}
