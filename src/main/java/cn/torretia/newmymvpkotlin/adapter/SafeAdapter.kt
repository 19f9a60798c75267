/*
 * Binds File items into ItemSafeBinding rows that either preview the file or act as a selectable
 * checkbox, depending on isChoose. The base class calls the untyped setDataView, which casts and
 * forwards to the typed overload. eventDataFlushed receives a Boolean that updates isChoose and
 * shows or hides the checkbox on every row in bindingList, so rows bound later match rows already
 * on screen. Taps go through chooseOrPreview, which reports a selection via sendOnClick while the
 * checkbox is visible and otherwise opens PreviewDialog with typeFile.
 */
package cn.torretia.newmymvpkotlin.adapter

import android.annotation.SuppressLint
import android.view.View

import androidx.viewbinding.ViewBinding

import cn.torretia.newmymvpkotlin.databinding.ItemSafeBinding
import cn.torretia.newmymvpkotlin.dialog.PreviewDialog
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick
import cn.torretia.newmymvpkotlin.tool.GlideLoadingTool

import java.io.File

class SafeAdapter(
    private var isChoose:Boolean,
    private val typeFile:String,
    dataList: MutableList<File>,
    private val chosenList: List<File>,
    itemDataOnClick: ItemDataOnClick<File>
) : BaseAdapter<File>(dataList, itemDataOnClick) {


    /**
     * The casts are unchecked, so a binding of another type or an item that is not a File throws
     * ClassCastException.
     */
    override fun setDataView(binding: ViewBinding?, data: Any?, position: Int) {
        val binding = binding as ItemSafeBinding
        val image = data as File
        setDataView(binding,image,position)
    }

    override fun eventDataFlushed(
        data: Any,
        postName: String,
        sendName: String,
        eventNumber: Int,
        bindingList: MutableList<Any>,
        dataList: MutableList<Any>
    ) {
        super.eventDataFlushed(data, postName, sendName, eventNumber, bindingList, dataList)
        // isChoose is stored so that rows bound after this event get the same visibility as the
        // rows updated here; data that is not a Boolean throws ClassCastException.
        isChoose = data as Boolean
        bindingList.forEach {
            val binding = it as ItemSafeBinding
            binding.cbImageChoose.visibility = when (data) {
                true -> {
                    View.VISIBLE
                }
                else -> {
                    View.GONE
                }
            }
        }
    }

    /**
     * 设置数据 界面逻辑
     */
    @SuppressLint("SetTextI18n")
    fun setDataView(binding: ItemSafeBinding, data: File, position: Int) {
        binding.cbImageChoose.visibility = when (isChoose) {
            true -> {
                View.VISIBLE
            }
            else -> {
                View.GONE
            }
        }

        // The checked state is recomputed from chosenList on each bind, because a recycled row
        // would otherwise keep the previous item's check; membership uses File equality, which
        // compares pathnames.
        binding.cbImageChoose.isChecked = data in chosenList
        // Rows in this adapter show only images, so the video marker is hidden on every bind.
        binding.ivVideo.visibility= View.GONE
        GlideLoadingTool.glideLoad(binding.ivImage,data.path)
        /**
         * 点击图片事件
         */
        binding.ivImage.setOnClickListener {
            // While the checkbox shows, tapping the image flips it before the shared handler runs,
            // so an image tap and a checkbox tap both leave it toggled exactly once.
            if (binding.cbImageChoose.visibility == View.VISIBLE)
                binding.cbImageChoose.isChecked = !binding.cbImageChoose.isChecked
            chooseOrPreview(binding, data, position)
        }
        /**
         * 点击按钮事件
         */
        binding.cbImageChoose.setOnClickListener {
            // A checkbox toggles itself before its click listener runs, so this handler only
            // reports the new state.
            chooseOrPreview(binding, data, position)
        }
    }
    /**
     * 添加选择，不添加选择
     */
    private fun chooseOrPreview(binding: ItemSafeBinding, data: File, position: Int) {
        // The branch depends on the checkbox's current visibility, not on isChoose, so the row
        // follows whatever eventDataFlushed last set on it.
        when (binding.cbImageChoose.visibility) {
            View.VISIBLE -> {
                sendOnClick(binding.cbImageChoose, position, data)
            }
            else -> {
                PreviewDialog(binding.root.context).setData(data,typeFile).show()
            }
        }
    }






}
