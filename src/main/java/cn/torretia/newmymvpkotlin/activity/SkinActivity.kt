/*
 * Lists SkinTool.skinList in a two-column grid. Tapping an item passes its position to
 * HomeFragment.homerSkinCall and closes the screen.
 */
package cn.torretia.newmymvpkotlin.activity

import androidx.recyclerview.widget.GridLayoutManager

import cn.torretia.newmymvpkotlin.adapter.SkinAdapter
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivitySkinBinding
import cn.torretia.newmymvpkotlin.fragment.HomeFragment
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import cn.torretia.newmymvpkotlin.myinterface.MyItemDecoration
import cn.torretia.newmymvpkotlin.tool.SkinTool

class SkinActivity : BaseActivity<ActivitySkinBinding>() {

    override fun initOnclick() {
    }
    override fun initData() {
            binding.rvSkinList.adapter = SkinAdapter(
                SkinTool.skinList,ItemDataOnClickCustom { view, postion, data ->
                    HomeFragment.homerSkinCall?.numberEvent(postion)  //调用整个框架的函数。
                    finish()
                }
            )
            binding.rvSkinList.layoutManager = GridLayoutManager(this, 2)
            // Spacing of 20/16 between cards.
            binding.rvSkinList.addItemDecoration(
                MyItemDecoration(
                    20,16,20,16
                )
            )

    }
}
