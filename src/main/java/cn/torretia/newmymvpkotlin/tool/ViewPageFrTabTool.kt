package cn.torretia.newmymvpkotlin.tool

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/**
 * 界面里的页面切换: 与 helper.ViewPageFrTabTool 相同, 页面归属于 activity, tab 布局直接给 View。
 */
class ViewPageFrTabTool(
    activity: FragmentActivity,
    tabLayout: TabLayout,
    viewPager: ViewPager2,
    tabView: () -> View,
    tabChange: (view: View, isSelected: Boolean, position: Int) -> Unit
) : cn.torretia.newmymvpkotlin.helper.ViewPageFrTabTool<ViewBinding>(
    activity.supportFragmentManager,
    activity.lifecycle,
    tabLayout,
    viewPager,
    { tabView().let { view -> ViewBinding { view } } },
    tabChange
)
