/*
 * Shows the entries of one folder, passed in the "file" argument, as a single-column list, and
 * lets the user open, delete and rename entries or add subfolders. initData has to run first: it
 * reads the folder, builds the name dialog and the adapter, then fills dataList from disk. Each
 * later change edits dataList in step with the disk and then redraws the adapter. Bus events
 * carrying the folder path trigger a redraw, while events carrying the folder name start subfolder
 * creation, gated by the user's status.
 */
package cn.torretia.newmymvpkotlin.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.VipActivity
import cn.torretia.newmymvpkotlin.activity.SafeActivity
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

class SafeChildFragment : BaseFragment<FragmentSafeChildBinding>() {

    /**
     * Only two payloads are handled here; any other value goes to the base class and is otherwise
     * ignored.
     */
    override fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int) {
        super.eventData(data, postName, sendName, eventNumber)
        // The folder path refreshes the list; the folder name asks for a new subfolder
        if (file.path == data) {
            // Redraws from the current dataList; the folder is not listed from disk again here.
            safeChildAdapter.notifyDataSetChanged()
        } else if (data == file.name) {
            // A status of 0 gets the membership prompt instead of the name dialog; any other
            // status may create folders.
            if (AppClient.userData.status != 0) {
                inputNameDialog.setData("新建" + file.name + "分类")
                    .setMyCall(DataCallCustom { any -> setUpFolder(any.toString()) }).show()
            } else {
                VipDialog.newInstance(
                    R.mipmap.icon_pop_tixing,
                    "新增自定义分类为会员功能，开通会员，体验更多特权"
                )
                    .setConfirm("立即加入") { _ ->
                        startActivity(
                            VipActivity::class.java
                        )
                    }
                    .show(childFragmentManager)


            }


        }
    }

    /**
     * Rejects a name already present in dataList, compared by exact name, so an entry on disk that
     * is not in the list is not caught here. Example: with dataList holding "a" and "b", the name
     * "a" shows the duplicate toast, while "c" creates file/c and appends it to the list.
     */
    private fun setUpFolder(name: String) {
        var isMk = true
        for (file in dataList) {
            if (file.name == name)
                isMk = false
        }
        if (isMk) {
            val folder = File(file, name)
            // mkdirs returns false when the folder exists or cannot be made, and the list is then
            // left untouched.
            if (!folder.mkdirs()) return showToast("无法创建该文件夹，换一个名称试试吧！")
            dataList.add(folder)
            safeChildAdapter.notifyDataSetChanged()
        } else showToast("无法创建同名文件夹，换一个名称试试吧！")

    }

    lateinit var safeChildAdapter: SafeChildAdapter

    private lateinit var inputNameDialog: InputNameDialog
    /**
     * The adapter holds this list by reference, so edits appear only after a notify call.
     */
    var dataList: MutableList<File> = ArrayList()
    private lateinit var file: File
    override fun initData() {
        arguments?.apply {
            // file is lateinit, so it has to be set here before setData or any event reads it;
            // null arguments leave it unset.
            file = getSerializable("file") as File
        }
        binding.rvFileList.let {
            inputNameDialog = InputNameDialog(it.context)
            // Taps on the item's ConstraintLayout open the entry in SafeActivity. Taps on any
            // other view open a choice dialog, where true means delete and false means rename.
            safeChildAdapter =
                SafeChildAdapter(file.name,
                    dataList,
                    ItemDataOnClickCustom { v: View, position: Int, data: File ->
                        when (v) {
                            is ConstraintLayout ->
                                startActivity(SafeActivity::class.java, data)
                            else ->
                                ChooseDialog(requireContext())
                                    .setMyCall(TFInterfaceCustom {
                                        if (it) {
                                            setChooseDelete(data)
                                        } else {
                                            setChooseReName(data, position)
                                        }
                                    })
                                    .show()

                        }
                    })
            it.adapter = safeChildAdapter
            // A span count of 1 makes the grid a plain vertical list.
            it.layoutManager = GridLayoutManager(it.context, 1)
            it.addItemDecoration(
                MyItemDecoration(
                    30, 20, 30, 20
                )
            )
        }

        setData()
    }

    /**
     * Deletion happens only after a second dialog confirms, and the entry is then removed from the
     * list by equality.
     */
    fun setChooseDelete(data: File) {
        DeleteDialog(requireContext()).setMyCall(TFInterfaceCustom {
            if (it) {
                ZipPathTool.deleteFile(data)
                dataList.remove(data)
                safeChildAdapter.notifyDataSetChanged()
            }
        }).show()

    }

    private fun setData() {
        val list = file.listFiles()
        // An empty or unreadable folder leaves dataList unchanged, so on first load the list stays
        // empty.
        if (list != null && list.isNotEmpty()) {
            dataList.clear()
            dataList.addAll(list)
            safeChildAdapter.notifyDataSetChanged()
        }
    }

    fun setChooseReName(data: File, position: Int) {
        // The parent path is read before the dialog so the renamed entry can be rebuilt as parent
        // plus new name. For example, /x/old renamed to "new" becomes /x/new at the same position.
        val path = data.parentFile.path
        SafeReNameDialog(requireContext()).setData(data).setMyCall(DataCallCustom {

            if (FileUtil.chageFileName(
                    data.path,
                    it.toString()
                )
            ) {
                dataList[position] = File(path, it.toString())
                safeChildAdapter.notifyDataSetChanged()
            }
            // Redraws whether or not the rename succeeded.
            safeChildAdapter.notifyDataSetChanged()

        }).show()
    }

}
