/*
 * Lists files found by a scan so the user can pick some for a target folder. initData reads the
 * target and a flag from the bundle, feeds GetFileList's files to DocumentScanTool and appends
 * each hit to the grid. Checkboxes add items to dataListAdd or remove them. The add tab opens
 * CollocationActivity with the picks. saveData copies the picks into the target folder on a worker
 * thread. It then deletes the sources on the UI thread, posts an event under ClothActivity's name
 * and finishes.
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
import cn.qiutinghe.jieya.data.liyaodata.FileData
import cn.qiutinghe.jieya.eventbustool.EventBus
import cn.qiutinghe.jieya.tool.filetool.GetFileList

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.concurrent.thread

class SafeAddContentActivity : BaseActivity<ActivityClothAddBinding>() {
    private lateinit var file: File
    private lateinit var tool: DocumentScanTool
    /**
     * Both lists are changed from UI callbacks and iterated on the worker thread in saveData.
     * Copy-on-write lists iterate over a snapshot, so those loops do not throw
     * ConcurrentModificationException.
     */
    private val dataList = CopyOnWriteArrayList<File>()
    private val dataListAdd = CopyOnWriteArrayList<File>()
    override fun initData() {
        // Bundle slot 0 must hold a File and slot 1 an Int; a missing or differently typed value
        // makes these casts throw.
        file = getBundleData(0) as File
        val isCloth = getBundleData(1) as Int
        tool = DocumentScanTool()
        binding.rvAddList.adapter = SafeAdapter(true,
            file.parentFile.name, dataList, dataListAdd, ItemDataOnClickCustom { v, _, data ->
            if (v is CheckBox){
                if (v.isChecked){
                    dataListAdd.add(data)
                }else{
                    // File equality compares paths, so unchecking removes the entry with the same
                    // path.
                    dataListAdd.remove(data)
                }
            }
        })
        binding.rvAddList.layoutManager = GridLayoutManager(binding.rvAddList.context,3)
        binding.rvAddList.addItemDecoration(MyItemDecoration(10,10,10,10))
        val allFileList = GetFileList().getAllFileList()
        tool.startGetData(allFileList,isCloth,DataCallCustom<FileData>({
            dataList.add(File(it.url))
            binding.rvAddList.adapter?.notifyDataSetChanged()
        }))
        binding.llContentAdd.tvTabAdd.setOnClickListener {
            // Each picked file is wrapped as a MediaFile by its path, and the target file is
            // passed along too.
            startActivity(CollocationActivity::class.java,dataListAdd.map { MediaFile(it.path) },file)
        }
    }
    private fun saveData(){
        if (dataListAdd.size == 0) {
            "快去选择需要添加的内容吧！".showToast()
            return
        }
        DialogManagerTool.openLoadingDialog(this,"正在为您添加数据中！请耐心等待。")
        thread {
            Thread.sleep(600)
            for (data in dataListAdd){
                // The destination is the target path, a slash, and the last segment of the source
                // path split on '/'. For example, /a/b/c.jpg into /x/y becomes /x/y/c.jpg.
                FileUtil.copyFile(data.path,file.path+'/'+data.path.split("/").last())
            }
            Thread.sleep(400)
            runOnUiThread {
                //复制完成后删除源文件
                for (data in dataListAdd){
                    data.delete()
                }
                DialogManagerTool.dismissLoadingDialog()
                // Clearing comes after the delete loop, because that loop iterates this same list.
                dataListAdd.clear()
                EventBus.postData("",ClothActivity::class.java.name)
                IsNeedVipTool.setVipNumber()
                finish()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the scan started in initData, so no more results are appended after the screen is
        // destroyed.
        tool.stop()
    }
}
