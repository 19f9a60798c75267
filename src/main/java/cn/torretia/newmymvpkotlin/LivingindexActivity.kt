/*
 * Lists the living indexes passed in as the first bundle value. There is no item click handling.
 */
package cn.torretia.newmymvpkotlin

import androidx.recyclerview.widget.LinearLayoutManager
import cn.torretia.newmymvpkotlin.adapter.WeatherIndexAdapter
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import cn.torretia.newmymvpkotlin.databinding.ActivityLivingindexBinding

/**
 * 生活指数, 数据是启动时传入的 WeatherBean.index
 */
class LivingindexActivity : BaseActivity<ActivityLivingindexBinding>() {

    override fun initData() {
        // A missing value, or one that is not an ArrayList, gives an empty list instead of a
        // crash. The element type is not checked, because of erasure.
        @Suppress("UNCHECKED_CAST")
        val indexList = getBundleData(0) as? ArrayList<WeatherBean.Index> ?: ArrayList()
        binding.rvIndexList.layoutManager = LinearLayoutManager(this)
        // The listener is null, so sendOnClick on a tapped row does nothing.
        binding.rvIndexList.adapter = WeatherIndexAdapter(indexList, null)
    }

    override fun initOnclick() {
        binding.ivBreak.setOnClickListener {
            finish()
        }
    }
}
