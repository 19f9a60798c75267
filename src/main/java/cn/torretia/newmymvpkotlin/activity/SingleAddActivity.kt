/*
 * Shows files from a sibling directory in a three-column checkbox grid and sends the checked ones
 * to CollocationActivity. initData reads a File and an Int flag from the bundle and builds the
 * adapter over two shared lists: dataList holds the shown items and dataListAdd the checked ones.
 * DocumentScanTool then feeds results one at a time into dataList, and the grid refreshes after
 * each. Checkbox clicks add a File to dataListAdd or remove it. The add tab maps that list to
 * MediaFile objects, and onDestroy stops the scan.
 */
package cn.torretia.newmymvpkotlin.activity

import android.widget.CheckBox

import androidx.recyclerview.widget.GridLayoutManager

import cn.torretia.newmymvpkotlin.adapter.SafeAdapter
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.bean.MediaFile
import cn.torretia.newmymvpkotlin.databinding.ActivityClothAddBinding
import cn.torretia.newmymvpkotlin.myinterface.DataCallCustom
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import cn.torretia.newmymvpkotlin.myinterface.MyItemDecoration
import cn.torretia.newmymvpkotlin.tool.DialogManagerTool
import cn.torretia.newmymvpkotlin.tool.IsNeedVipTool
import cn.torretia.newmymvpkotlin.tool.showToast
import cn.torretia.newmymvpkotlin.tool.filetool.DocumentScanTool
import cn.torretia.newmymvpkotlin.tool.filetool.FileUtil
import cn.qiutinghe.jieya.eventbustool.EventBus
import cn.qiutinghe.jieya.tool.filetool.GetFileList

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.random.Random

class SingleAddActivity : BaseActivity<ActivityClothAddBinding>() {
    private lateinit var file: File
    var selectedMedia: List<MediaFile>? = null
    /**
     * Copy-on-write lets the adapter iterate these lists while callbacks add or remove items,
     * without a ConcurrentModificationException.
     */
    private val dataList = CopyOnWriteArrayList<File>()
    private lateinit var tool: DocumentScanTool
    private val dataListAdd = CopyOnWriteArrayList<File>()
    override fun initData() {
        // Bundle slot 0 must hold a File and slot 1 an Int; a wrong type makes these casts throw.
        file = getBundleData(0) as File
        val flag = getBundleData(1) as Int
        tool = DocumentScanTool()

        // The adapter receives the same list instances, so later additions and removals show once
        // it is notified.
        binding.rvAddList.adapter = SafeAdapter(isChoose = true,file.parentFile.name,dataList, dataListAdd, ItemDataOnClickCustom { view, postion, data ->
            if (view is CheckBox){
                if (view.isChecked){
                    dataListAdd.add(data)
                }else{
                    dataListAdd.remove(data)
                }
            }
        })
        binding.rvAddList.layoutManager = GridLayoutManager(binding.rvAddList.context,3)
        binding.rvAddList.addItemDecoration(
            MyItemDecoration(
                10,10,10,10
            )
        )
        val getFileList = GetFileList()
        // Swaps the path segment and cuts at the last slash. For example, "/x/Cloth/穿搭/a" becomes
        // "/x/Single/单品/a", and the scan then runs on "/x/Single/单品".
        val list = getFileList.getAllImagesInDirectory(file.absolutePath.replace("Cloth/穿搭","Single/单品").substring(0, file.absolutePath.replace("Cloth/穿搭","Single/单品").lastIndexOf("/")))
        tool.startGetData(list, flag , DataCallCustom {
            // Each result is appended, followed by a full refresh of the grid rather than a
            // single-item insert.
            dataList.add(File(it.url))
            binding.rvAddList.adapter?.notifyDataSetChanged()
        })
        binding.llContentAdd.tvTabAdd.setOnClickListener {
            // Passes the checked files as MediaFile objects plus the original File to the next
            // screen.
            startActivity(
                CollocationActivity::class.java,
                    dataListAdd.map {
                        MediaFile(it.path)
                    }, file
            )
        }
        FileUtil.traverseSubdirectories(file.absolutePath.replace("Cloth/穿搭","Single/单品").substring(0, file.absolutePath.replace("Cloth/穿搭","Single/单品").lastIndexOf("/"))).get(1)
    }

    /**
     * Nextint's upper bound is exclusive, so the result is 0 to 9999. A value such as 42 is not
     * padded to four digits.
     */
    fun generateFourDigitRandomNumber(): Int {
        return Random.nextInt(0, 10000) // 从0到9999产生4位数的随机数
    }


    private fun saveData() {
        if (dataListAdd.size == 0) {
            showToast("快去选择需要添加的内容吧！")
            return
        }
        DialogManagerTool.openLoadingDialog(this, "正在为您添加数据中！请耐心等待。")
        Thread {
            Thread.sleep(600)
            dataListAdd.forEach {
                FileUtil.copyFile(it.path, file.path + "/" + generateFourDigitRandomNumber()+ it.path.split("/").last())
            }
            Thread.sleep(400)
            runOnUiThread {
                DialogManagerTool.dismissLoadingDialog()
                dataListAdd.clear()
                EventBus.postData("", ClothActivity::class.java.name)
                IsNeedVipTool.setVipNumber() //设置一下新的VIp数据。
                finish()
            }
        }.start()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Ends the scan started in initData; this relies on initData having set tool.
        tool.stop()
    }
}
