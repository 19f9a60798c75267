/*
 * Shows either the user agreement or the privacy agreement in a WebView, picked by a Boolean the
 * caller puts in bundle slot 0. JavaScript is turned on in onResume and off in onStop, so it is
 * enabled only while the screen is in the foreground. The WebView is destroyed together with the
 * activity.
 */
package cn.torretia.newmymvpkotlin.activity

import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityAgreementBinding
import cn.torretia.newmymvpkotlin.tool.AppConst
import cn.torretia.newmymvpkotlin.tool.serverh5tool.WebViewTool

class AgreementActivity: BaseActivity<ActivityAgreementBinding>() {
    override fun initOnclick() {

    }

    override fun initData() {
        // Casts straight to Boolean. If the activity is started without extras, getBundleData
        // returns null and the cast throws, so callers must always pass this value.
        val isUser = getBundleData(0) as Boolean
        binding.llTitle.titleView.text = if (isUser) "用户协议" else "隐私协议"
        val url = if (isUser) AppConst.userUrl else AppConst.privateUrl
        WebViewTool().setUrl(url, binding.wvAgreement)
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
