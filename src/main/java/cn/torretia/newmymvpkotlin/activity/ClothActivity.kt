/*
 * Shows the entries of one directory, received as the first bundle item, in a three-column grid
 * and lets the user select them to delete, export to the camera folder or move elsewhere. initData
 * builds the adapter around two lists it shares with it, then setContentView reloads the entries
 * from disk and shows either the grid or an empty-state text. The edit button toggles selection
 * mode, tells the adapter over EventBus and swaps the bottom bar between the add button and the
 * action tab. Every action ends in makeRemove, which prunes files that no longer exist, clears the
 * selection and refreshes the adapter and SafeChildFragment.
 */
package cn.torretia.newmymvpkotlin.activity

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
import cn.torretia.newmymvpkotlin.databinding.ActivityClothBinding
import cn.torretia.newmymvpkotlin.databinding.ItemNodataBinding
import cn.torretia.newmymvpkotlin.databinding.ItemSafeAddBinding
import cn.torretia.newmymvpkotlin.databinding.ItemSafeTabBinding
import cn.torretia.newmymvpkotlin.dialog.DeleteDialog
import cn.torretia.newmymvpkotlin.dialog.DialogManager
import cn.torretia.newmymvpkotlin.dialog.MoveDialog
import cn.torretia.newmymvpkotlin.dialog.VipDialog
import cn.torretia.newmymvpkotlin.fragment.ClothChildFragment
import cn.torretia.newmymvpkotlin.fragment.SafeChildFragment
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import cn.torretia.newmymvpkotlin.myinterface.MyItemDecoration
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom
import cn.torretia.newmymvpkotlin.tool.DialogManagerTool
import cn.torretia.newmymvpkotlin.tool.showToast
import cn.torretia.newmymvpkotlin.tool.filetool.FileUtil
import cn.torretia.permissions.manager.PermissionsManager
import cn.qiutinghe.jieya.eventbustool.EventBus

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class ClothActivity : BaseActivity<ActivityClothBinding>() {
    /**
     * The directory being listed, set in initData; reading it earlier throws. Its parent's path is
     * the payload sent to the child fragments.
     */
    lateinit var file: File
    private lateinit var tabBinding: ItemSafeTabBinding
    private lateinit var tabAddBinding: ItemSafeAddBinding
    /**
     * Passed by reference to SafeAdapter, so it is cleared and refilled in place and never
     * reassigned. Its iterators work on a snapshot, so removing entries inside forEach does not
     * throw.
     */
    private val dataList: MutableList<File> = CopyOnWriteArrayList()
    /**
     * Given to the adapter only as its starting value; later changes reach the adapter through the
     * post in the edit handler.
     */
    private var isChoose = false
    private lateinit var safeAdapter: SafeAdapter
    /**
     * The checked files, also handed to the adapter. Filled by the checkbox callback and emptied
     * by makeRemove or by leaving edit mode.
     */
    val userMakeList: MutableList<File> = CopyOnWriteArrayList()

    /**
     * Any event delivered here reloads the directory from disk, then forwards the parent path to
     * ClothChildFragment; data and the names are not read.
     */
    override fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int) {
        super.eventData(data, postName, sendName, eventNumber)
        setContentView()
        EventBus.postData(file.parentFile.path, ClothChildFragment::class.java.name, true)
    }

    override fun initData() {
        // Throws ClassCastException if bundle item 0 is not a File.
        file = getBundleData(0) as File
        Log.d("yxd", "${file.path}")
        // Both bars are inflated once and re-added each time the bottom container is swapped.
        tabBinding = ItemSafeTabBinding.inflate(layoutInflater)
        tabAddBinding = ItemSafeAddBinding.inflate(layoutInflater)

        val tvTitle = binding.llSafeTitle.titleView
        tvTitle.text = file.name
        // Only CheckBox clicks act: checking adds the file to the selection and unchecking removes
        // it.
        safeAdapter = SafeAdapter(
            isChoose,
            file.parentFile.name,
            dataList, userMakeList,
            ItemDataOnClickCustom { view: View, position: Int, data: File ->
                when (view) {
                    is CheckBox -> {
                        if (view.isChecked) {
                            userMakeList.add(data)
                        } else {
                            userMakeList.remove(data)
                        }
                    }
                }
            }
        )
        // Lets the adapter receive the selection-mode posts; undone in onDestroy.
        EventBus.registerClass(safeAdapter)
        setContentView()
    }

    override fun initOnclick() {
        tabBinding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        binding.tvEditSafe.setOnClickListener {
            // The toggle is allowed with an empty list while already editing, so edit mode can
            // always be left.
            if (dataList.size != 0 || isChoose) {
                isChoose = !isChoose
                if (isChoose) {
                    binding.tvEditSafe.text = "取消编辑"
                } else {
                    binding.tvEditSafe.text = "编辑"
                }
                EventBus.postData(isChoose, SafeAdapter::class.java.name, true)
                // The bottom container holds either the action tab or the add button, never both.
                binding.llTabAddView.removeAllViews()
                if (isChoose) {
                    binding.llTabAddView.addView(tabBinding.root)
                } else {
                    // Leaving edit mode drops the selection; setContentView rebuilds the grid and
                    // calls addView, which brings the add button back.
                    userMakeList.clear()
                    setContentView()
                }
            } else {
                showToast("没有资源可以编辑呢,快去添加再来处理吧！")
            }
        }

        tabBinding.tvTabDelete.setOnClickListener {
            if (userMakeList.size == 0) {
                showToast("快去选择${file.name}，再来处理吧！")
            } else {
                DeleteDialog(it.context).setMyCall(TFInterfaceCustom { isConfirm: Boolean ->
                    if (isConfirm) {
                        // Deletion runs on the UI thread; a file whose delete fails still exists,
                        // so makeRemove keeps it listed.
                        userMakeList.forEach { it.delete() }
                        makeRemove()
                    }
                }).show()
            }
        }
        tabBinding.tvTabExport.setOnClickListener {
            if (userMakeList.size == 0) {
                showToast("快去选择${file.name}，再来处理吧！")
            } else {
                // Exports go to DCIM/Camera in public storage, created first if it is missing.
                val gallery =
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                if (!gallery.exists()) {
                    gallery.mkdirs()
                }
                DialogManagerTool.openLoadingDialog(this, "正在为您到处中，请稍等。")
                // Copying runs on a worker thread after a 500 ms pause, so makeRemove is reached
                // off the UI thread.
                Thread {
                    Thread.sleep(500L)
                    // This is a move: each source file is deleted once its copy is made, and
                    // makeRemove then drops it from dataList.
                    userMakeList.forEach { chosenFile ->
                        val targetFile = File(gallery.path + "/" + chosenFile.name)
                        // The source is deleted only after a successful copy, and the copy is then
                        // made visible to the media scanner.
                        if (FileUtil.copyFile(chosenFile.path, targetFile.path)) {
                            chosenFile.delete()
                            FileUtil.refreshDCIM(AppClient.appContext, targetFile)
                        }
                    }
                    // Any selected file still present means a copy failed. Example: three
                    // selected, one copy fails, that file remains, so type 2; all three succeed,
                    // so type 1.
                    makeRemove(if (userMakeList.any { it.exists() }) 2 else 1)
                }.start()
            }
        }
        tabBinding.tvTabMove.setOnClickListener {
            if (userMakeList.size == 0) {
                showToast("快去选择${file.name}，再来处理吧！")
            } else {
                // The dialog receives the selection and the parent directory; on confirm, files
                // gone from their old path are dropped from the grid.
                MoveDialog(it.context)
                    .setDataList(userMakeList, file.parentFile)
                    .setMyCall(TFInterfaceCustom { isConfirm: Boolean ->
                        if (isConfirm) {
                            makeRemove()
                        }
                    }).show()
            }
        }

    }

    /**
     * type 1 marks an export and adds the success toast, 2 an export that left files behind. It
     * may run on a worker thread: list edits happen on the calling thread, and dialog, toast and
     * adapter work are posted to the UI thread.
     */
    private fun makeRemove(type: Int = 0) {
        // Existence on disk is the only test, so the same pruning serves delete, export and move.
        userMakeList.forEach { chosenFile ->
            if (!chosenFile.exists()) dataList.remove(chosenFile)
        }
        userMakeList.clear()
        runOnUiThread {
            DialogManagerTool.dismissLoadingDialog()
            if (type == 1) {
                showToast("已经为您导出到相册,可前往查看。")
            } else if (type == 2) {
                showToast("导出失败，请稍后再试")
            }
            // Tells SafeChildFragment to refresh the listing under the parent path.
            EventBus.postData(file.parentFile.path, SafeChildFragment::class.java.name, true)
            safeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Created once on the first non-empty load, then detached and re-added on each reload.
     */
    private var contentView: RecyclerView? = null

    private fun setContentView() {

        binding.llContentAddView.removeAllViews()
        dataList.clear()
        // listFiles returns null when the path is not a readable directory; null and empty both
        // lead to the empty-state text.
        val files = file.listFiles()

        if (files != null && files.isNotEmpty()) {
            files.forEach { item ->
                dataList.add(item)
            }
            if (contentView == null) {
                contentView = RecyclerView(this).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    adapter = safeAdapter
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = GridLayoutManager(context, 3)
                    addItemDecoration(MyItemDecoration(10, 10, 10, 10))
                }
            }
            // The adapter already holds dataList, so refilling it and notifying is enough; no new
            // adapter is set.
            safeAdapter.notifyDataSetChanged()
            binding.llContentAddView.addView(contentView)
        } else {
            val tvNoData = ItemNodataBinding.inflate(layoutInflater).tvNoData
            tvNoData.text = "暂无内容，点击下方按钮添加~"
            binding.llContentAddView.addView(tvNoData)
        }
        // Always resets the bottom bar to the add button, which also drops the action tab.
        addView()
    }


    private fun addView() {
        val tvTabAdd = tabAddBinding.tvTabAdd
        binding.llTabAddView.removeAllViews()
        binding.llTabAddView.addView(tvTabAdd)
        tvTabAdd.setOnClickListener {
            // A status other than 0 allows unlimited additions; status 0 allows adding only while
            // fewer than three entries exist.
            if (AppClient.userData.status != 0) {
                DialogManager.showAddDialog(this@ClothActivity,
                    object : DialogManager.OnConfirmListener {
                        override fun single() {
                            // Opens the single-add screen with the current directory and 8 as the
                            // extra argument.
                            startActivity(SingleAddActivity::class.java, file, 8)
                        }

                        override fun picture() {
                            // The picture picker opens only after storage permission is granted;
                            // on refusal nothing happens.
                            PermissionsManager.init().setPermissionsSdList(true)
                                .setPermissionsData("存储权限：用于本机访问并存储图片文件。", arrayListOf())
                                .request(tvTabAdd.context) {
                                    if (it) {
                                        startActivity(
                                            SafeAddContentActivity::class.java,
                                            file,
                                            8
                                        )
                                    }
                                }
                        }

                    })

            } else {
                // Example: with two entries the add dialog opens; with three, the membership
                // dialog appears instead.
                if (dataList.size < 3) {
                    DialogManager.showAddDialog(this@ClothActivity,
                        object : DialogManager.OnConfirmListener {
                            override fun single() {
                                startActivity(SingleAddActivity::class.java, file, 8)
                            }

                            override fun picture() {
                                PermissionsManager.init().setPermissionsSdList(true)
                                    .setPermissionsData("存储权限：用于本机访问并存储图片文件。", arrayListOf())
                                    .request(tvTabAdd.context) {
                                        if (it) {
                                            startActivity(
                                                SafeAddContentActivity::class.java,
                                                file,
                                                8
                                            )
                                        }
                                    }
                            }

                        })
                } else {
                    VipDialog.newInstance(R.mipmap.icon_pop_tixing, "新增搭配为会员功能，开通会员，体验更多特权")
                        .setConfirm("立即加入") {
                            // Confirming the membership dialog opens VipActivity.
                            startActivity(VipActivity::class.java)
                        }.show(supportFragmentManager)
                }
            }
        }
    }

    /**
     * 跳转去抠图页面
     *
     * @param imgPath      图片地址
     * @param modifiedPath 可编辑图片的存储地址
     */
    private fun gotoGrabActivity(imgPath: String, modifiedPath: String) {
        // CutoutActivity reads the image path under "img_path" and the save location under
        // "modifiedPath".
        val intent = Intent(this@ClothActivity, CutoutActivity::class.java).apply {
            putExtra("img_path", imgPath)
            putExtra("modifiedPath", modifiedPath)
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initData so the bus stops delivering to this screen's
        // adapter.
        EventBus.unregisterClass(safeAdapter)
    }
}
