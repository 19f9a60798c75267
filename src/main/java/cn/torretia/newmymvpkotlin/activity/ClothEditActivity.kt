/*
 * Displays the picture at the "modifiedPath" extra under the title 搭配完成. Its only action closes
 * the screen.
 */
package cn.torretia.newmymvpkotlin.activity

import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityClothEditBinding
import cn.torretia.newmymvpkotlin.tool.GlideLoadingTool

/**
 * Shows the outfit picture just saved ("modifiedPath"); 完成 returns to ClothActivity.
 */
class ClothEditActivity : BaseActivity<ActivityClothEditBinding>() {

    override fun initData() {
        binding.llClothEditTitle.titleView.text = "搭配完成"
        GlideLoadingTool.glideLoad(binding.ivClothEdit, intent.getStringExtra("modifiedPath"))
    }

    override fun initOnclick() {
        binding.tvClothEditOk.setOnClickListener {
            // Closing only removes this screen. No result is sent back.
            finish()
        }
    }
}
