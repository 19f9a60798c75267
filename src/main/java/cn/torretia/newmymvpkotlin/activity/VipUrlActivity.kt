/*
 * Loads the AppConst.userVip page into the WebView under the title 会员服务协议. Tapping anywhere on the
 * title bar closes the screen.
 */
package cn.torretia.newmymvpkotlin.activity

import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityAgreementBinding
import cn.torretia.newmymvpkotlin.tool.AppConst
import cn.torretia.newmymvpkotlin.tool.serverh5tool.WebViewTool

/**
 * 会员服务协议
 */
class VipUrlActivity : BaseActivity<ActivityAgreementBinding>() {
    override fun initOnclick() {
        binding.llTitle.root.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        binding.llTitle.titleView.text = "会员服务协议"
        WebViewTool().setUrl(AppConst.userVip, binding.wvAgreement)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the WebView together with the screen.
        binding.wvAgreement.destroy()
    }
}
