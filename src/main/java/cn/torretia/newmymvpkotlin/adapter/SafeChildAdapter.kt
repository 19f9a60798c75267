/*
 * Binds each File, treated as a folder, into an ItemSafeChildBinding row that shows its name, its
 * entry count and up to three thumbnails of its contents. Rows at fixed positions carry extra
 * content: positions 1 and 4 show an AdvertBanner, and position 0 shows a tappable container only
 * when AppClient.douyinID is set. eventDataFlushed renames the row at index eventNumber by writing
 * data's text into its name view. Taps on the whole row and on the more button both go to
 * sendOnClick with the same position and File.
 */
package cn.torretia.newmymvpkotlin.adapter

import android.annotation.SuppressLint
import android.view.View

import androidx.viewbinding.ViewBinding

import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.advermanager.AdvertBanner
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.databinding.ItemSafeChildBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick
import cn.torretia.newmymvpkotlin.tool.GlideLoadingTool
import cn.torretia.newmymvpkotlin.tool.ToDouYinSmallProgram

import java.io.File

class SafeChildAdapter(
    private val name:String,
    dataList: MutableList<File>,
    itemDataOnClick: ItemDataOnClick<File>):
    BaseAdapter<File>(dataList, itemDataOnClick){
    /**
     * This casts and forwards to the typed overload; a mismatched binding or item throws
     * ClassCastException.
     */
    override fun setDataView(binding: ViewBinding?, data: Any?, position: Int) {
        val binding = binding as ItemSafeChildBinding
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
        // eventNumber is used as an index into bindingList, and values at or above its size are
        // skipped. For example, with 3 bound rows, eventNumber 3 does nothing.
        if (eventNumber<bindingList.size){
            val binding = bindingList[eventNumber] as ItemSafeChildBinding
            binding.tvPrivateName.text = data.toString()
        }
    }

    /**
     * 设置数据 界面逻辑
     */
    @SuppressLint("SetTextI18n")
    fun setDataView(binding: ItemSafeChildBinding, data: File, position: Int) {

        // Position is the adapter index, so the banner appears on the second and fifth rows.
        // Visibility is set both ways so that a recycled row drops a banner it showed before.
        binding.contentContainer.visibility=if (position==1||position==4) View.VISIBLE else View.GONE
        if (position==1||position==4){
            // A new AdvertBanner is created each time one of these rows is bound.
            AdvertBanner(binding.llBanner, -1).showAdvertBanner("neirong5")
        }
        // When the ID is empty, contentContainer1's visibility and listener are left as they were,
        // whether from the layout or from a previous bind.
        if (AppClient.douyinID.isNotEmpty()){
            binding.contentContainer1.visibility=if (position==0) View.VISIBLE else View.GONE
            binding.contentContainer1.setOnClickListener {
                try {
                    // If this call throws, it is retried once with a fixed ID; an exception from
                    // the retry propagates out of the click.
                    ToDouYinSmallProgram.ToDouYinSmallProgram(AppClient.appContext,AppClient.douyinID)
                }catch (e:Exception){
                    ToDouYinSmallProgram.ToDouYinSmallProgram(AppClient.appContext,"YOUR_DOUYIN_APP_ID")
                }

            }
        }


        binding.ivNoData.setImageResource(when (name) {
            "单品" -> {
                R.mipmap.icon_add

            }
            else -> {
                R.mipmap.icon_add
            }
        })

        // listFiles returns null when data is not a readable directory; in that case the whole
        // block is skipped and these views are not updated.
        val listPath = data.listFiles()
        listPath?.let {
            binding.tvPrivateName.text = data.name
            // The empty-state icon shows only for a folder with no entries.
            binding.ivNoData.visibility = if (listPath.isNotEmpty()) View.GONE else View.VISIBLE
            // Up to three previews come from the first entries in listFiles order, which File does
            // not guarantee. For example, 5 entries give three previews and "5个". A missing entry
            // loads null, which clears what a reused row showed.
            GlideLoadingTool.glideLoad(binding.ivPrivateImage,listPath.getOrNull(0),15)
            GlideLoadingTool.glideLoad(binding.ivPrivateImage1,listPath.getOrNull(1),15)
            GlideLoadingTool.glideLoad(binding.ivPrivateImage2,listPath.getOrNull(2),15)
            // The count covers every entry, files and subfolders alike, not just the three
            // previewed.
            binding.tvPrivateSize.text = "${listPath.size}个"
        }





        /**
         * 点击整个
         */
        binding.root.setOnClickListener {
            // Both click targets report the same position and folder; only the view passed in
            // differs.
            sendOnClick(it, position, data)

        }
        /**
         * 点击更多
         */
        binding.tvPrivateMore.setOnClickListener {
            sendOnClick(it, position, data)
        }

    }

}
