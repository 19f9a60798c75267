/*
 * Shows the files of one folder, taken from bundle slot 0, as a three-column grid and lets the
 * user select some of them to delete, export to the gallery or move. initData builds the adapter
 * and hands it the same dataList and userMakeList instances this activity edits, so both sides
 * read one list of files and one selection. setContentView reloads dataList from disk and then
 * calls addView, which puts the add button into the bottom bar; edit mode swaps that button for
 * the action tabs. Each action ends in makeRemove, which prunes dataList, clears the selection,
 * posts the parent folder path to SafeChildFragment and refreshes the adapter. The adapter is
 * registered on EventBus in initData and unregistered in onDestroy.
 */
package cn.torretia.newmymvpkotlin.activity

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.VipActivity
import cn.torretia.newmymvpkotlin.adapter.SafeAdapter
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivitySafeBinding
import cn.torretia.newmymvpkotlin.databinding.ItemNodataBinding
import cn.torretia.newmymvpkotlin.databinding.ItemSafeAddBinding
import cn.torretia.newmymvpkotlin.databinding.ItemSafeTabBinding
import cn.torretia.newmymvpkotlin.dialog.DeleteDialog
import cn.torretia.newmymvpkotlin.dialog.MoveDialog
import cn.torretia.newmymvpkotlin.dialog.VipDialog
import cn.torretia.newmymvpkotlin.fragment.SafeChildFragment
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import cn.torretia.newmymvpkotlin.myinterface.MyItemDecoration
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom
import cn.torretia.newmymvpkotlin.tool.DialogManagerTool
import cn.torretia.newmymvpkotlin.tool.filetool.FileUtil
import cn.torretia.newmymvpkotlin.tool.showToast
import cn.torretia.permissions.manager.PermissionsManager
import cn.qiutinghe.jieya.eventbustool.EventBus
import com.rx.img.RxImagePicker
import com.rx.img.bean.Image
import com.thl.commonframe.http.BaseObserver
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class SafeActivity : BaseActivity<ActivitySafeBinding>() {
    private lateinit var tabBinding: ItemSafeTabBinding
    private lateinit var tabAddBinding: ItemSafeAddBinding
    private lateinit var file: File
    private lateinit var safeAdapter: SafeAdapter
    /**
     * Files currently shown, in the order listFiles gave them; rebuilt from disk by
     * setContentView. Iterating a CopyOnWriteArrayList walks a snapshot, so removals during a loop
     * do not throw.
     */
    private val dataList: MutableList<File> = CopyOnWriteArrayList()
    /**
     * Created on the first non-empty load and reused on every later reload.
     */
    private var contentView: RecyclerView? = null
    /**
     * Passed to the adapter only at construction; later toggles reach it through the EventBus post
     * in the edit click handler.
     */
    private var isChoose = false

    /**
     * Any event delivered here ignores its arguments, reloads the folder from disk and asks
     * SafeChildFragment to refresh the parent folder.
     */
    override fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int) {
        super.eventData(data, postName, sendName, eventNumber)
        setContentView()
        EventBus.postData(file.getParentFile().getPath(), SafeChildFragment::class.java.name, true)
    }

    override fun initData() {
        // Bundle slot 0 must hold a File, or this cast throws ClassCastException; if it is not a
        // directory, listFiles gives null and the empty view is shown.
        file = getBundleData(0) as File
        Log.d("yxd", "" + file.getPath());
        tabBinding = ItemSafeTabBinding.inflate(layoutInflater)
        tabAddBinding = ItemSafeAddBinding.inflate(layoutInflater)
        binding.llSafeTitle.titleView.text = file.name
        safeAdapter = SafeAdapter(
            isChoose,
            file.getParentFile().getName(),
            dataList, userMakeList,
            ItemDataOnClickCustom { view: View, position: Int, data: File ->
                if (view is CheckBox) {
                    if (view.isChecked) {
                        userMakeList.add(data)
                    } else {
                        userMakeList.remove(data)
                    }
                }
            })
        // Lets the adapter receive the edit-mode posts sent by the edit button.
        EventBus.registerClass(safeAdapter)
        setContentView()
    }

    override fun initOnclick() {
        // A view inflated without a parent has no layout params, so the tab bar is given full
        // width and height here before it is added.
        tabBinding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.tvEditSafe.setOnClickListener {
            // Entering edit mode needs at least one file; leaving it is always allowed because
            // isChoose is then true.
            if (dataList.size != 0 || isChoose) {
                isChoose = !isChoose
                if (isChoose) {
                    binding.tvEditSafe.setText("取消编辑")
                } else {
                    binding.tvEditSafe.setText("编辑")
                }
                EventBus.postData(isChoose, SafeAdapter::class.java.name, true)
                // The bottom bar holds either the add button or the action tabs, never both.
                binding.llTabAddView.removeAllViews()
                if (isChoose) {
                    binding.llTabAddView.addView(tabBinding.root)
                } else {
                    // Leaving edit mode drops the selection, and setContentView reloads the grid
                    // and puts the add button back.
                    userMakeList.clear()
                    setContentView()
                }
            } else {
                showToast("没有资源可以编辑呢,快去添加再来处理吧！")
            }
        }
        tabBinding.tvTabDelete.setOnClickListener { view ->
            if (userMakeList.size == 0) {
                showToast("快去选择" + file.name + "，再来处理吧！")
            } else {
                DeleteDialog(view.context)
                    .setMyCall(TFInterfaceCustom { isConfirm: Boolean ->
                        if (isConfirm) {
                            // The result of delete() is ignored; makeRemove checks exists()
                            // afterwards, so only files that are really gone leave the grid.
                            userMakeList.forEach { it.delete() }
                            makeRemove()
                        }
                    })
                    .show()
            }
        }
        tabBinding.tvTabExport.setOnClickListener {
            if (userMakeList.size == 0) {
                showToast("快去选择" + file.name + "，再来处理吧！")
            } else {
                // This local file shadows the folder field for the rest of the block; the target
                // is the public DCIM/Camera folder.
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera"
                );
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The worker thread ends in makeRemove, which dismisses this dialog on the UI
                // thread.
                DialogManagerTool.openLoadingDialog(this, "正在为您到处中，请稍等。");
                Thread {
                    Thread.sleep(500)
                    for (i in userMakeList) {
                        val targetFile = File(file.path + "/" + i.name)
                        // Each source is deleted once its copy is made, so exporting takes the files
                        // out of this folder. refreshDCIM then makes the copy visible to the gallery.
                        if (FileUtil.copyFile(i.path, targetFile.path)) {
                            i.delete()
                            FileUtil.refreshDCIM(AppClient.appContext, targetFile)
                        }
                    }
                    // For example, with three selected files where two copy and one fails, the
                    // failed source still exists, so type is 2; if all three copy, type is 1.
                    makeRemove(if (userMakeList.any { it.exists() }) 2 else 1)
                }.start()
            }
        }
        tabBinding.tvTabMove.setOnClickListener { view ->
            if (userMakeList.size == 0) {
                showToast("快去选择" + file.name + "，再来处理吧！")
            } else {
                // The dialog gets the selection and the parent folder. On confirm, makeRemove
                // drops from the grid the files that no longer exist in this folder.
                MoveDialog(view.context)
                    .setDataList(userMakeList, file.getParentFile())
                    .setMyCall(TFInterfaceCustom { isConfirm: Boolean ->
                        if (isConfirm) {
                            makeRemove()
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * Selected files, shared with the adapter and read by the export worker thread while the UI
     * thread may still touch it.
     */
    internal val userMakeList = CopyOnWriteArrayList<File>()
    /**
     * Drops the selected files that are gone from disk from the in-memory list only. It is called
     * from the UI thread for delete and move, and from the export worker thread. That is why the
     * dialog, toast and adapter work are posted with runOnUiThread.
     */
    private fun makeRemove(type:Int =0) {
        // For example, with a and b selected and only a gone from disk, dataList loses a and keeps
        // b, while the selection is cleared in full.
        for (i in userMakeList) {
            if (!i.exists()) dataList.remove(i)
        }
        userMakeList.clear()
        this.runOnUiThread {
            DialogManagerTool.dismissLoadingDialog();
            // A type of 1 marks an export and 2 one that left files behind; export is the only
            // caller that also opened the loading dialog.
            if(type == 1){
                showToast("已经为您导出到相册,可前往查看。")
            } else if (type == 2) {
                showToast("导出失败，请稍后再试")
            }
            EventBus.postData(
                file.getParentFile().getPath(),
                SafeChildFragment::class.java.name,
                true
            )
            // Refreshes from the pruned dataList without reading the disk again.
            safeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Always starts from an empty container and an empty dataList, so repeated calls do not stack
     * views or duplicate files.
     */
    private fun setContentView() {
        binding.llContentAddView.removeAllViews()
        dataList.clear()
        val files = file.listFiles()
        // listFiles returns null when the path is not a directory or cannot be read; both cases
        // fall into the placeholder branch.
        if (files == null || files.size == 0) {
            val noDataBinding = ItemNodataBinding.inflate(layoutInflater)
            noDataBinding.tvNoData.text = "暂无内容，点击下方按钮添加~"
            binding.llContentAddView.addView(noDataBinding.tvNoData)
        } else {
            for (file in files) {
                dataList.add(file)
            }
            // Removing all views at the start detaches the reused RecyclerView, so adding it again
            // does not throw for a view that already has a parent.
            if (contentView == null) {
                val recyclerView = RecyclerView(this)
                recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                recyclerView.adapter = safeAdapter
                recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
                recyclerView.layoutManager = GridLayoutManager(
                    recyclerView.context,
                    3
                )
                recyclerView.addItemDecoration(MyItemDecoration(10, 10, 10, 10))
                contentView = recyclerView
            }
            safeAdapter.notifyDataSetChanged()
            binding.llContentAddView.addView(contentView)
        }
        // Every reload ends with the add button in the bottom bar, which replaces the action tabs
        // if they were showing.
        addView()
    }

    /**
     * Installs the add button; its click handler branches on AppClient.userData.status and, for
     * status 0, on the current item count.
     */
    private fun addView() {
        val tvTabAdd = tabAddBinding.tvTabAdd
        binding.llTabAddView.removeAllViews()
        binding.llTabAddView.addView(tvTabAdd)
        tvTabAdd.setOnClickListener {
            // A non-zero status has no item limit; this branch requests the CAMERA permission
            // before opening the single-image picker.
            if (AppClient.userData.status != 0) {
                PermissionsManager.init().setPermissionsSdList(true)
                    .setPermissionsData(
                        "存储权限：用于访问本机存储的图片文件。\n",
                        java.util.ArrayList<String>().apply {
                            this.add(Manifest.permission.CAMERA)
                        }).request(it.context) { isComplete: Boolean ->
                        if (isComplete) {
                            RxImagePicker.with()
                                .single(true)
                                .showCamera(false)
                                .start(this).subscribe(object : BaseObserver<List<Image?>?>() {
                                    override fun success(result: List<Image?>?) {
                                        // Opens the cutout screen with the first picked image and
                                        // the folder path read again from bundle slot 0.
                                        gotoGrabActivity(
                                            result!![0]!!.path,
                                            (getBundleData(0) as File).path
                                        )
                                    }
                                })
                        }
                    }
            } else if (dataList.size < 3) {
                PermissionsManager.init().setPermissionsSdList(true)
                    .setPermissionsData(
                        "存储权限：用于访问本机存储的图片文件。\n",
                        java.util.ArrayList<String>()
                    ).request(it.context) { isComplete: Boolean ->
                        if (isComplete) {
                            RxImagePicker.with()
                                .single(true)
                                .showCamera(false)
                                .start(this).subscribe(object : BaseObserver<List<Image?>?>() {
                                    override fun success(result: List<Image?>?) {
                                        try {
                                            // Any exception from reading the result or starting
                                            // the activity is swallowed here.
                                            gotoGrabActivity(
                                                result!![0]!!.path,
                                                (getBundleData(0) as File).path
                                            )
                                        } catch (ignored: Exception) {
                                        }
                                    }

                                    // Picker failures are shown to the user as the exception's
                                    // text.
                                    override fun onFailed(e: Throwable) {
                                        super.onFailed(e)
                                        showToast(
                                            e.toString()
                                        )
                                    }
                                })
                        }
                    }
            } else {
                // From three items on, adding more asks the user to become a member
                val vipDialog =
                    VipDialog.newInstance(R.mipmap.icon_pop_tixing, "新增搭配为会员功能，开通会员，体验更多特权")
                        .setConfirm("立即加入") {
                            startActivity(VipActivity::class.java)
                        }
                vipDialog.show(supportFragmentManager)
            }
        }
    }

    /**
     * Passes the picked image under "img_path" and the folder the result belongs in under
     * "modifiedPath".
     */
    internal fun gotoGrabActivity(
        imageAbsolutePath: String,
        modifiedPath: String,
        ) {
        val intent = Intent(this, CutoutActivity::class.java)
        intent.putExtra("img_path", imageAbsolutePath)
        intent.putExtra("modifiedPath", modifiedPath)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initData, so the adapter stops receiving posts once the
        // activity is gone.
        EventBus.unregisterClass(safeAdapter)
    }
}
