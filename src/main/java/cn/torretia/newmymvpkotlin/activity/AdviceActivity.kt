/*
 * A feedback form screen. Only btConfirm goes through the base click handler, and that handler
 * checks the two text fields before giving a success toast and closing the screen.
 */
package cn.torretia.newmymvpkotlin.activity

import android.view.View
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityAdviceBinding
import cn.torretia.newmymvpkotlin.tool.showToast

class AdviceActivity:BaseActivity<ActivityAdviceBinding>() {
    override fun initData() {

        setOnClickListener(binding.btConfirm)

    }

    override fun initOnclick() {
        binding.backBtn.setOnClickListener {
            finish()
        }
    }

    /**
     * The content field is checked before the contact field. If both are empty, only the content
     * message appears, and the method returns before the success toast and finish.
     */
    override fun onMyClick(v: View) {
        super.onMyClick(v)

        if (binding.etInputContent.text.toString().isEmpty()){
            showToast("反馈内容不可为空")
            return
        }

        if (binding.etInputContact.text.toString().isEmpty()){
            showToast("联系方式不可为空")
            return
        }

        showToast("反馈成功")
        finish()
    }
}
