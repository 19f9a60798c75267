/*
 * setContent installs a FragmentStateAdapter over a fixed fragment list and attaches a
 * TabLayoutMediator that gives each tab a fresh custom view. It also registers a tab listener and
 * a page callback, and setStop removes all three. tabChange is called once when each tab is built
 * and again on every select or unselect. The page callback tracks visiblePosition to switch
 * userVisibleHint between pages.
 */
package cn.torretia.newmymvpkotlin.helper

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * ViewPager2 + TabLayout 的页面切换: 每个 tab 用 tabView 生成的自定义布局,
 * 选中状态变化时调用 tabChange(tab布局, 是否选中, 位置)；显示中的页面收到 setUserVisibleHint(true),
 * 离开的页面收到 false。
 */
open class ViewPageFrTabTool<VB : ViewBinding>(
    private val fragmentManager: FragmentManager,
    private val lifecycle: Lifecycle,
    private val tabLayout: TabLayout,
    private val viewPager: ViewPager2,
    private val tabView: () -> VB,
    private val tabChange: (view: View, isSelected: Boolean, position: Int) -> Unit
) {
    private var fragments: List<Fragment> = ArrayList()
    private var mediator: TabLayoutMediator? = null
    /**
     * -1 means no page has been marked visible yet, so the first call only sets one hint to true.
     */
    private var visiblePosition = -1

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            tab.customView?.let { tabChange(it, true, tab.position) }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.customView?.let { tabChange(it, false, tab.position) }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // 页面在本次布局之后才加入, 所以稍后再告知
            viewPager.post { setVisiblePage(position) }
        }
    }

    fun setContent(fragments: List<Fragment>, titles: List<String>) {
        this.fragments = fragments
        viewPager.adapter = object : FragmentStateAdapter(fragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        mediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val view = tabView().root
            tab.customView = view
            // titles needs at least as many entries as fragments, or this index throws.
            tab.contentDescription = titles[position]
            // Only the tab at currentItem starts in the selected state. Later changes arrive
            // through tabSelectedListener.
            tabChange(view, position == viewPager.currentItem, position)
        }
        mediator!!.attach()
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    @Suppress("DEPRECATION")
    private fun setVisiblePage(position: Int) {
        // Selecting the same page again, or a position past the list, is ignored.
        if (position == visiblePosition || position >= fragments.size) return
        // On the first call visiblePosition is -1, which fails this check, so no page is set to
        // false.
        if (visiblePosition in fragments.indices) {
            fragments[visiblePosition].userVisibleHint = false
        }
        visiblePosition = position
        fragments[position].userVisibleHint = true
    }

    /**
     * visiblePosition and the adapter are not reset here, and a later setContent registers the
     * listeners again.
     */
    fun setStop() {
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        mediator?.detach()
    }
}
