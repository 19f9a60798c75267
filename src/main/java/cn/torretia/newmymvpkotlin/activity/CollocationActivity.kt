/*
 * Builds a collage screen: each image path passed in becomes an image element in a drawing
 * container. On save, the container is captured as a bitmap, written as a JPEG into a folder
 * passed in, and compressed off the main thread. On success it notifies ClothActivity through
 * EventBus, opens ClothEditActivity on the new file and finishes. A loading dialog covers the save
 * while it runs.
 */
package cn.torretia.newmymvpkotlin.activity

import android.content.Intent
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.bean.MediaFile
import cn.torretia.newmymvpkotlin.databinding.ActivityCollocationBinding
import cn.torretia.newmymvpkotlin.dialog.KAlertDialog
import cn.torretia.newmymvpkotlin.drawer.DrawAddHelper
import cn.torretia.newmymvpkotlin.drawer.meta.MetaImg
import cn.torretia.newmymvpkotlin.tool.BitmapPicUtil
import cn.torretia.newmymvpkotlin.tool.ImageUtils
import cn.torretia.newmymvpkotlin.tool.showToast
import cn.qiutinghe.jieya.eventbustool.EventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class CollocationActivity : BaseActivity<ActivityCollocationBinding>() {

    private lateinit var helper: DrawAddHelper
    private var mInitDialog: KAlertDialog? = null
    private lateinit var list: List<MediaFile>
    private var saveDisposable: Disposable? = null
    private lateinit var output_path: String
    private lateinit var file:File

    override fun initData() {
        helper = DrawAddHelper(this, binding.drawContainer)
        mInitDialog = KAlertDialog(this)

        // Bundle slot 0 holds the image list and slot 1 the destination folder; both casts are
        // unchecked, so the caller must pass them in this order.
        list = getBundleData(0) as List<MediaFile>
        file=getBundleData(1) as File
        for (file in list) {
            val path = file.path
            trySetMetaImg(path)
        }
    }

    private fun trySetMetaImg(path: String) {
        val imgData = MetaImg().apply {
            imgPath = path
        }
        helper.addMetaData(imgData)
    }

    override fun initOnclick() {
        binding.tvEditSave.setOnClickListener {
            // The editor box is cleared before the capture in trySaveNoteAndPic, so whatever it
            // clears is not drawn into the saved image.
            clearEditorMode()
            trySaveNoteAndPic()
        }
    }

    private fun trySaveNoteAndPic() {
        showLoading()
        // The view is drawn into a bitmap here on the main thread; only the file writing and
        // compression move to the io scheduler.
        val bitmap = BitmapPicUtil.createBitmapFromView(binding.drawContainer)
        saveDisposable = Observable
            .just(bitmap)
            .subscribeOn(Schedulers.io())
            .map {
                // The file is named by the current time in milliseconds; output_path is also read
                // by the success callback for both intent extras.
                output_path = file.absolutePath + File.separator +
                        System.currentTimeMillis() + ".jpg"
                ImageUtils.savePhotoToSDCard(it, output_path)
                ImageUtils.compress(output_path)?.absolutePath ?: ""
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                EventBus.postData("", ClothActivity::class.java.name)
                val intent = Intent(this, ClothEditActivity::class.java).apply {
                    putExtra("modifiedPath", output_path)
                    putExtra("oldfiedPath", output_path)
                }
                startActivity(intent)
                finish()

            }, {
                hideLoading()
                showToast("保存失败，请稍后再试")
            })
    }

    override fun onDestroy() {
        // Disposing stops a pending save from posting the event and opening the next screen after
        // this activity is gone.
        saveDisposable?.dispose()
        hideLoading()
        super.onDestroy()
    }

    private fun clearEditorMode() {
        helper.clearEditorBox()

    }

    private fun showLoading() {
        mInitDialog?.show(300)
    }

    private fun hideLoading() {
        mInitDialog?.dismiss()
    }

}
