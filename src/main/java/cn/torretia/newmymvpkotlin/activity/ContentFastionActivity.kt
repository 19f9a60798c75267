/*
 * Shows a web page in a WebView under a fixed title, taking the URL from bundle slot 0.
 */
package cn.torretia.newmymvpkotlin.activity

import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityAgreementBinding
import cn.torretia.newmymvpkotlin.tool.serverh5tool.WebViewTool

class ContentFastionActivity : BaseActivity<ActivityAgreementBinding>() {

    override fun initData() {

    }

    override fun initOnclick() {
        binding.llTitle.titleView.text="资讯详情"

        val urlString = getBundleData(0) as String
        WebViewTool().setUrl(urlString,binding.wvAgreement)
    }

    override fun onResume() {
        super.onResume()
        // JavaScript is on only while the page is in the foreground. It is enabled here and
        // disabled again in onStop, and the WebView is destroyed with the activity.
        binding.wvAgreement.settings.javaScriptEnabled=true
    }

    override fun onStop() {
        super.onStop()
        binding.wvAgreement.settings.javaScriptEnabled=false
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.wvAgreement.destroy()
    }
}
