/*
 * Each row shows a folder name. The untyped setDataView from the local BaseAdapter forwards to the
 * typed overload, and BaseAdapter also uses that overload to find ItemMoveBinding as the row
 * layout.
 */
package cn.torretia.newmymvpkotlin.adapter

import androidx.viewbinding.ViewBinding

import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.ItemMoveBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick

import java.io.File

/**
 * The folders a selection can move to; the tapped one is marked and reported.
 */
class MoveAdapter(
    dataList: MutableList<File>,
    itemDataOnClick: ItemDataOnClick<File>
) : BaseAdapter<File>(dataList, itemDataOnClick) {
    /**
     * The folder tapped last. It is null until the first tap, so no row is marked at the start.
     */
    private var chosen: File? = null

    override fun setDataView(binding: ViewBinding?, data: Any?, position: Int) {
        setDataView(binding as ItemMoveBinding, data as File, position)
    }

    fun setDataView(binding: ItemMoveBinding, data: File, position: Int) {
        binding.tvMoveName.text = data.name
        binding.tvMoveName.setBackgroundResource(
            if (data == chosen) R.drawable.shape_items_move_sel else R.drawable.shape_items_move
        )
        binding.root.setOnClickListener {
            chosen = data
            // Redraws every row so the previous choice loses its mark before the click is
            // reported.
            notifyDataSetChanged()
            sendOnClick(it, position, data)
        }
    }
}
