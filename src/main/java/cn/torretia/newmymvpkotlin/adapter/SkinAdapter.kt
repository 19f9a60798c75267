/*
 * Binds skin background resources into ItemSkinBinding rows. For users whose
 * AppClient.userData.status is not 1, every entry after the first is locked. Locked rows show an
 * icon and open VipActivity on tap instead of reporting the selection.
 */
package cn.torretia.newmymvpkotlin.adapter

import android.app.Activity
import android.content.Intent
import android.util.DisplayMetrics
import android.view.View

import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.VipActivity
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.databinding.ItemSkinBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick

class SkinAdapter(
    dataList: MutableList<Int>,
    itemDataOnClick: ItemDataOnClick<Int>
) : BaseAdapter<Int, ItemSkinBinding>(dataList, itemDataOnClick) {

    /**
     * 设置数据 界面逻辑
     */
    override fun setDataView(binding: ItemSkinBinding, data: Int, position: Int) {
        // data is a drawable resource ID, applied as the tile's background.
        binding.tvItemSkin.setBackgroundResource(data)
        val metrics = DisplayMetrics()
        (binding.root.context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        // Only a display of exactly 1200 by 2640 pixels gets the smaller text. Any other size,
        // including that screen rotated, gets 45.
        if ((metrics.heightPixels == 2640) && (metrics.widthPixels == 1200)) {
            binding.tvItemSkin.textSize=25f
        } else {
            binding.tvItemSkin.textSize=45f
        }
        if (position==0||AppClient.userData.status==1){
            binding.ivItemState.visibility = View.GONE
        }else{
            binding.ivItemState.visibility = View.VISIBLE
            binding.ivItemState.setImageResource(R.mipmap.icon_hyu)
        }

        /**
         * 点击事件
         */
        binding.root.setOnClickListener {
            // This uses the same condition as the badge above, so exactly the rows shown as locked
            // redirect to VipActivity.
            if (position==0||AppClient.userData.status==1) sendOnClick(it, position, data)
            else it.context.startActivity(Intent(it.context, VipActivity::class.java))
        }

    }

}
