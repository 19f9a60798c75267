/*
 * Shows the entries of one directory, passed in the arguments under "file", as a one-column list,
 * and lets the user open, rename or delete each entry or add a subfolder. dataList is shared with
 * SafeChildAdapter, so each change to it is followed by notifyDataSetChanged. setData rebuilds the
 * list from disk at init and on each resume, while create, rename and delete change the disk and
 * then edit the list in place. Folder creation is started from outside through eventData, when the
 * posted data equals this directory's name.
 */
package cn.torretia.newmymvpkotlin.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.VipActivity
import cn.torretia.newmymvpkotlin.activity.ClothActivity
import cn.torretia.newmymvpkotlin.adapter.SafeChildAdapter
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.databinding.FragmentSafeChildBinding
import cn.torretia.newmymvpkotlin.dialog.ChooseDialog
import cn.torretia.newmymvpkotlin.dialog.DeleteDialog
import cn.torretia.newmymvpkotlin.dialog.InputNameDialog
import cn.torretia.newmymvpkotlin.dialog.SafeReNameDialog
import cn.torretia.newmymvpkotlin.dialog.VipDialog
import cn.torretia.newmymvpkotlin.myinterface.DataCallCustom
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import cn.torretia.newmymvpkotlin.myinterface.MyItemDecoration
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom
import cn.torretia.newmymvpkotlin.tool.ZipPathTool
import cn.torretia.newmymvpkotlin.tool.filetool.FileUtil
import cn.torretia.newmymvpkotlin.tool.showToast
import java.io.File

class ClothChildFragment : BaseFragment<FragmentSafeChildBinding>(){
    private lateinit var inputNameDialog: InputNameDialog
    private lateinit var file: File
    /**
     * The same list object is handed to SafeChildAdapter in initData, so it must be refreshed
     * after every edit.
     */
    var dataList= mutableListOf<File>()
    lateinit var safeChildAdapter: SafeChildAdapter

    override fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int) {
        super.eventData(data, postName, sendName, eventNumber)
        // A posted full path only refreshes the view; a posted directory name, as ClothFragment's
        // add button sends, starts folder creation.
        if(file.path==data){
            safeChildAdapter.notifyDataSetChanged()
        }else if(data==file.name){
            //新建
            if(AppClient.userData.status!=0){
                inputNameDialog.setData("新建${file.name}分类").setMyCall(DataCallCustom{
                    setUpFolder(it.toString())
                }).show()
            }else{
                VipDialog.newInstance(R.mipmap.icon_pop_tixing,"新增自定义分类为会员功能，开通会员，体验更多特权")
                    .setConfirm("立即加入") {
                        startActivity(VipActivity::class.java)
                    }.show(childFragmentManager)
            }
        }
    }
    private fun setUpFolder(name: String) {
        var isOnlyName = true
        // The duplicate check runs against the listed entries, not the disk: "Summer" is refused
        // only if an entry named exactly "Summer" is in dataList.
        for (f in dataList) {
            //同名
            if (f.name == name) {
                isOnlyName = false
            }
        }
        if (!isOnlyName) {
            showToast("无法创建同名文件夹，换一个名称试试吧！")
        } else {
            val folder = File(file, name)
            // If mkdirs fails, the toast is shown and the list stays as it was.
            if (!folder.mkdirs()) return showToast("无法创建该文件夹，换一个名称试试吧！")
            dataList.add(folder)
            safeChildAdapter.notifyDataSetChanged()
        }

    }
    override fun initData() {
        arguments?.apply {
            // file must be set before the adapter, which takes file.name, and before setData reads
            // the directory.
            file=getSerializable("file")as File
        }
        binding.rvFileList.apply {
            inputNameDialog= InputNameDialog(context)
            val name=file.name
            // A tap on the ConstraintLayout row opens ClothActivity with that file; any other
            // clicked view opens ChooseDialog, where true means delete and false means rename.
            safeChildAdapter= SafeChildAdapter(name, dataList, ItemDataOnClickCustom { view: View, position: Int, data: File ->
                if(view is ConstraintLayout){
                    //一般点击
                    startActivity(ClothActivity::class.java,data)
                }else{
                    ChooseDialog(requireContext()).setMyCall(TFInterfaceCustom{
                        if(it){
                            setChooseDelete(data)
                        }else{
                            setChooseReName(data,position)
                        }
                    }).show()
                }
            })
            adapter=safeChildAdapter
            // A span count of 1 lays the grid out as a single column.
            layoutManager= GridLayoutManager(context,1)
            addItemDecoration(MyItemDecoration(30,20,30,20))
        }
        setData()
    }
    override fun onResume() {
        super.onResume()
        // Re-reads the directory on every resume, so entries changed elsewhere show up.
        setData()
    }
    fun setChooseDelete(data:File){
        DeleteDialog(requireContext()).setMyCall(TFInterfaceCustom{
            if(it){
                // The entry leaves the list after deleteFile whatever that call did on disk.
                ZipPathTool.deleteFile(data)
                dataList.remove(data)
                safeChildAdapter.notifyDataSetChanged()
            }
        }).show()
    }
    private fun setData() {
        val listFiles = file.listFiles()
        // An empty or unlistable directory returns early and leaves the current dataList as it
        // was.
        if(listFiles.isNullOrEmpty())return
        dataList.clear()
        dataList.addAll(listFiles)
        safeChildAdapter.notifyDataSetChanged()
    }
    fun setChooseReName(data:File,position:Int) {
        // The parent path is kept so the renamed entry can be rebuilt as the parent plus the new
        // name.
        val path=data.getParentFile().getPath()
        SafeReNameDialog(requireContext()).setData(data).setMyCall(
            DataCallCustom {
                if (FileUtil.chageFileName(data.path, it.toString())) {
                    // Only a successful rename replaces the entry at its old index: /a/Old renamed
                    // to New becomes /a/New in the same position.
                    dataList.set(position,
                        (File(path, it.toString()))
                    )
                    safeChildAdapter.notifyDataSetChanged()
                }
                safeChildAdapter.notifyDataSetChanged()
            }
        ).show()
    }
}
