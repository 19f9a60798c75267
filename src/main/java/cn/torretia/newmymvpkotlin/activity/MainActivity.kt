/*
 * Main screen. initOnclick shows a banner advert and a second advert unless the user's status
 * equals 2. initData sets up Umeng analytics, then builds a five-tab pager through
 * ViewPageFrTabTool and shows a one-time notice controlled by a SharedPreferences flag. The first
 * back press opens an exit advert, and onDestroy stops the tab tool that initData created.
 */
package cn.torretia.newmymvpkotlin.activity

import android.content.Context
import android.view.View

import androidx.core.content.edit
import androidx.fragment.app.Fragment

import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.advermanager.AdvertBanner
import cn.torretia.newmymvpkotlin.advermanager.AdvertClose
import cn.torretia.newmymvpkotlin.advermanager.AdvertPlaque
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityMainBinding
import cn.torretia.newmymvpkotlin.databinding.ItemHomeBinding
import cn.torretia.newmymvpkotlin.dialog.UserDialog
import cn.torretia.newmymvpkotlin.fragment.ClothFragment
import cn.torretia.newmymvpkotlin.fragment.ClothMassageFragment
import cn.torretia.newmymvpkotlin.fragment.MyFragment
import cn.torretia.newmymvpkotlin.fragment.SafeFragment
import cn.torretia.newmymvpkotlin.fragment.WeatherFragment
import cn.torretia.newmymvpkotlin.tool.ViewPageFrTabTool

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class MainActivity : BaseActivity<ActivityMainBinding>() {
    private lateinit var viewPageFrTabTool: ViewPageFrTabTool
    override fun initOnclick() {

        //加载banner广告的代码块
        if (AppClient.userData.status != 2){
            val llBanner = binding.llBanner
            /**
             * 传入LinearLayout容器
             * 和banner广告id
             * 展示banner广告
             */
            AdvertBanner(llBanner, -1).showDouYinBanner("neirong1")
            AdvertPlaque().advertPlaqueShow(this,"mainadmulti")
        }
        //加载结束
    }

    override fun initData() {
        /**
         * 初始化友盟统计
         */
        UMConfigure.preInit(AppClient.appContext,null,null);
        UMConfigure.setLogEnabled(false)
        // 1000*40 = 40000 ms, so the session continue interval is 40 seconds.
        MobclickAgent.setSessionContinueMillis(1000*40)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //开启错误日志
        MobclickAgent.setCatchUncaughtExceptions(true)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        //结束初始化配置代码块
        //开始初始化页面配置代码块
        val tabList = listOf("单品","穿搭","天气","时尚资讯","我的")
        val tabFrList = listOf<Fragment>(SafeFragment(), ClothFragment(),
            WeatherFragment(),ClothMassageFragment(),MyFragment())
        val selectIcons = intArrayOf(R.mipmap.icon_tab_chaoxi_s,
            R.mipmap.icon_tab_chuanda_pre, R.mipmap.icon_tab_tianqi_pre,
            R.mipmap.icon_tab_zixun_pre, R.mipmap.icon_tab_wode_pre)
        val unSelectIcons = intArrayOf(R.mipmap.icon_tab_chaoxi,
            R.mipmap.icon_tab_chuanda, R.mipmap.icon_tab_tianqi,
            R.mipmap.icon_tab_zixun, R.mipmap.icon_tab_diaochang)
        viewPageFrTabTool = ViewPageFrTabTool(
            this, binding.tabLayout, binding.vpViewPage,
            { ItemHomeBinding.inflate(layoutInflater).root },
            { view: View, isSelected: Boolean, position: Int ->
                //根据选中状态切换tab图标和文字
                val itemBinding = ItemHomeBinding.bind(view)
                itemBinding.ivTabIcon.setImageResource(
                    if (isSelected) selectIcons[position] else unSelectIcons[position])
                itemBinding.tvTabName.text = tabList[position]
            }
        )
        viewPageFrTabTool.setContent(tabFrList,tabList)
        val sharedPreferences = getSharedPreferences("isfirst", Context.MODE_PRIVATE)
        // The default of true makes a fresh install show the notice. The flag only turns false
        // inside the setConfirm callback, so until that runs the dialog appears on every launch.
        val isfirst = sharedPreferences.getBoolean("isfirstser", true)
        if (isfirst){
            UserDialog.newInstance(R.mipmap.icon_pop_tixing,"卸载软件会导致已添加的单品和穿搭失效，请谨慎卸载。").setConfirm("我已知晓"){
                sharedPreferences.edit {
                    putBoolean("isfirstser", false);
                }
            }.show(supportFragmentManager)
        }
        //结束代码块
    }

    /**
     * Stays null until the first back press.
     */
    private var advertClose: AdvertClose? = null

    /**
     * 开启退出软件的广告
     */
    override fun onBackPressed() {
        // The first press creates the exit advert and shows it. Because the field then stays
        // non-null, later presses skip this block.
        if (advertClose == null){
            advertClose = AdvertClose()
            advertClose!!.showAdvertClose(this,"quitmulti")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // viewPageFrTabTool is lateinit and assigned in initData, so this call depends on initData
        // having run.
        viewPageFrTabTool.setStop()
    }

}
