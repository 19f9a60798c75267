/*
 * Shows each plan's name, its discounted price and its struck-through full price. The row at
 * selectedPosition, fixed when the adapter is built, is highlighted, so a different selection
 * needs a new adapter.
 */
package cn.torretia.newmymvpkotlin.adapter

import android.graphics.Paint
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.data.VipData
import cn.torretia.newmymvpkotlin.databinding.ItemPriceBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick

/**
 * 会员价格：选中项高亮
 */
class PriceAdapter(
    private val selectedPosition: Int,
    dataList: List<VipData>,
    itemDataOnClick: ItemDataOnClick<VipData>
) : BaseAdapter<VipData, ItemPriceBinding>(dataList.toMutableList(), itemDataOnClick) {

    override fun setDataView(binding: ItemPriceBinding, data: VipData, position: Int) {
        binding.tvPriceName.text = data.name
        // For example, disPrice 18 is shown as ¥18.
        binding.tvDisPrice.text = "¥${data.disPrice}"
        binding.tvPrice.text = "¥${data.price}"
        // ORs the flag into the existing ones, so other paint flags are kept and repeated binds
        // change nothing more.
        binding.tvPrice.paintFlags = binding.tvPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.root.setBackgroundResource(
            if (position == selectedPosition) R.drawable.shape_price_select else R.drawable.shape_price_normal
        )
        binding.root.setOnClickListener {
            sendOnClick(it, position, data)
        }
    }
}
