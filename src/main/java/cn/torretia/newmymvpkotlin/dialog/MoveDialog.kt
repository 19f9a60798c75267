/*
 * Lets the user pick a destination folder and moves a prepared list of files into it. setDataList
 * must run before the dialog shows, because it refills the lists that the grid adapter built in
 * initDate reads. Tapping a folder stores it as the choice. OK then copies and deletes each file
 * on a worker thread, and that thread's finish message closes the loading dialog, calls
 * tfChoose(true) and dismisses.
 */
package cn.torretia.newmymvpkotlin.dialog

import android.content.Context
import android.os.Handler
import android.view.Gravity
import androidx.recyclerview.widget.GridLayoutManager
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.adapter.MoveAdapter
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.databinding.DialogMoveBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import cn.torretia.newmymvpkotlin.myinterface.MyItemDecoration
import cn.torretia.newmymvpkotlin.tool.DialogManagerTool
import cn.torretia.newmymvpkotlin.tool.filetool.FileUtil
import cn.torretia.newmymvpkotlin.tool.showToast
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class MoveDialog(context: Context) : BaseDialog<DialogMoveBinding>(context, R.style.Dialog_Fullscreen) {
    /**
     * The folder last tapped in the list; it stays null until the user picks one, and the OK
     * handler refuses to go on while it is null.
     */
    private var moveFile: File? = null
    private var dataList: MutableList<File> = CopyOnWriteArrayList()
    private val dataChooseList: MutableList<File> = CopyOnWriteArrayList()
    /**
     * Built without a looper, so it delivers messages to the thread that creates the dialog;
     * message 1 from the worker thread brings the result back there.
     */
    private val mHandler =
        Handler(Handler.Callback {
            DialogManagerTool.dismissLoadingDialog()
            if (it.what==1) {
                tfInterface?.tfChoose(true)
                dismiss()
            }
            return@Callback false
        })

    fun setDataList(dataList: List<File>, fileMoveChoose: File):MoveDialog {
        // The lists are cleared and refilled rather than replaced, so the adapter keeps reading
        // the same instances.
        this.dataList.clear()
        this.dataList.addAll(dataList)
        dataChooseList.clear()
        // listFiles returns null when the path is not a directory or cannot be read, which leaves
        // no folders to choose.
        fileMoveChoose.listFiles()?.forEach {
            dataChooseList.add(it)
        }
        return this
    }

    override fun initDate() {
        setWindowSize(Gravity.BOTTOM)

        binding.rvMoveList.apply {
            adapter = MoveAdapter(dataChooseList, ItemDataOnClickCustom<File> { _, _, data ->
                moveFile = data
            })
            layoutManager = GridLayoutManager(context, 1)
            addItemDecoration(MyItemDecoration(0, 25, 0, 25))
        }
    }

    override fun initListener() {
        binding.llMove.tvItemBreak.setOnClickListener {
            dismiss()
        }
        binding.llMove.tvItemOk.setOnClickListener {
            if (moveFile==null){
                "请选择一个目录吧！".showToast()
                return@setOnClickListener
            }
            // Only the first file's parent is compared: moving a/x.jpg into a is refused, while
            // moving it into b goes ahead.
            if (moveFile!!.path == dataList[0].parentFile.path) {
                "不可以选择与文件相同的文件夹哦，换其他文件夹试试吧！".showToast()
            } else if (moveFile!!.path != dataList[0].parentFile.path) {
                DialogManagerTool.openLoadingDialog(it.context,"正在为您移动中,请耐心等待。。。。")
                // Copy each file into the chosen folder, then delete the original
                Thread {
                    Thread.sleep(600)
                    dataList.forEach {
                        // The target keeps the source name, so a/x.jpg moved to folder b becomes
                        // b/x.jpg.
                        val file = File("${moveFile!!.path}/${it.name}")
                        // The original is deleted only once copyFile has made the copy.
                        if (FileUtil.copyFile(it.path, file.path)) {
                            it.delete()
                            FileUtil.refreshDCIM(AppClient.appContext, file)
                        }
                    }
                    mHandler.sendEmptyMessage(1)
                }.start()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        binding.rvMoveList.adapter?.notifyDataSetChanged()
    }

}
