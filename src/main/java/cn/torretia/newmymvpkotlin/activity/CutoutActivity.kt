/*
 * Reads both paths from the intent in initData and shows the picture. On save it copies the
 * picture into the target folder under a new name. On success it posts the new path to
 * SafeActivity by class name and closes; on failure it shows a toast and stays open.
 */
package cn.torretia.newmymvpkotlin.activity

import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityCutoutBinding
import cn.torretia.newmymvpkotlin.tool.GlideLoadingTool
import cn.torretia.newmymvpkotlin.tool.filetool.FileUtil
import cn.torretia.newmymvpkotlin.tool.showToast
import cn.qiutinghe.jieya.eventbustool.EventBus
import java.io.File

/**
 * Shows the picked picture ("img_path") and saves it, as it is, into the category folder
 * ("modifiedPath"); SafeActivity is told so it reloads.
 */
class CutoutActivity : BaseActivity<ActivityCutoutBinding>() {
    private var imgPath = ""
    private var modifiedPath = ""

    override fun initData() {
        imgPath = intent.getStringExtra("img_path") ?: ""
        modifiedPath = intent.getStringExtra("modifiedPath") ?: ""
        binding.llCutoutTitle.titleView.text = "保存图片"
        GlideLoadingTool.glideLoad(binding.ivCutout, imgPath)
    }

    override fun initOnclick() {
        binding.tvCutoutSave.setOnClickListener {
            val source = File(imgPath)
            // The new name is the current time in milliseconds plus the source extension. For
            // example, a.jpg saved at 1700000000000 ms becomes 1700000000000.jpg. A source without
            // an extension gives a name ending in a bare dot.
            val target = File(modifiedPath, System.currentTimeMillis().toString() + "." + source.extension)
            if (FileUtil.copyFile(source.path, target.path)) {
                // Posted without isNow. SafeActivity receives it at once only if it is the class
                // in front; otherwise it receives it when it next comes to the front, provided it
                // is registered.
                EventBus.postData(target.path, SafeActivity::class.java.name)
                finish()
            } else {
                showToast("图片保存失败，换一张试试吧！")
            }
        }
    }
}
