/*
 * Loads AppConst.F_BeianUrl under a fixed title, reusing the agreement layout and its WebView.
 * Tapping the title bar goes back through the page history and closes the screen only when there
 * is no history left. The JavaScript toggle and the WebView teardown follow the same lifecycle as
 * in AgreementActivity.
 */
package cn.torretia.newmymvpkotlin.activity

import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityAgreementBinding
import cn.torretia.newmymvpkotlin.tool.AppConst
import cn.torretia.newmymvpkotlin.tool.serverh5tool.WebViewTool

class BeianUrlActivity:BaseActivity<ActivityAgreementBinding>() {
    override fun initOnclick() {
        // The whole title-bar root acts as the back target, not just a single back button.
        binding.llTitle.root.setOnClickListener {
            if (binding.wvAgreement.canGoBack()){
                binding.wvAgreement.goBack()
            }else{
                finish()
            }
        }
    }

    override fun initData() {
        binding.llTitle.titleView.text = "应用备案"
        val baUrl = AppConst.F_BeianUrl
        WebViewTool().setUrl(baUrl, binding.wvAgreement)

    }

    override fun onResume() {
        super.onResume()
        binding.wvAgreement.settings.javaScriptEnabled = true
    }

    override fun onStop() {
        super.onStop()
        binding.wvAgreement.settings.javaScriptEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.wvAgreement.destroy()
    }

}
