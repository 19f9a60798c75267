/*
 * Shows a web page in a WebView and hands file-chooser results back to it. initData loads the URL
 * from AppConst.getContactUrl() through WebViewTool, and the back button finishes the activity.
 * JavaScript is turned on in onResume and off in onPause, and the WebView is destroyed in
 * onDestroy. The companion holds the pending upload callback and an image Uri, which
 * onActivityResult reads to answer the page.
 */
package cn.torretia.newmymvpkotlin.activity

import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import android.webkit.ValueCallback

import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityServiceQqBinding
import cn.torretia.newmymvpkotlin.tool.AppConst
import cn.torretia.newmymvpkotlin.tool.serverh5tool.UrlList
import cn.torretia.newmymvpkotlin.tool.serverh5tool.WebViewTool

class ServiceH5Activity : BaseActivity<ActivityServiceQqBinding>() {

    override fun initOnclick() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        binding.ivBreak.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        val tool = WebViewTool()
        tool.setUrl(AppConst.getContactUrl(),binding.wvAgreement)
    }
    companion object{
        /**
         * Held in the companion, so any code can set it before launching a chooser and
         * onActivityResult of any instance delivers to it; it is not cleared after delivery here.
         */
        var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null
        var imageUri: Uri? = null

    }

    override fun onResume() {
        super.onResume()
        binding.wvAgreement.settings.javaScriptEnabled = true //开启js支持，不然网页打开不了
    }
    override fun onPause() {
        super.onPause()
        binding.wvAgreement.settings.javaScriptEnabled = false //关闭js支持
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁WebView实例
        binding.wvAgreement.destroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode : Int,data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK passes the UrlList result built from the intent and
        // imageUri; a cancel or any other request code sends null, so a pending callback is still
        // answered.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mUploadCallbackAboveL?.onReceiveValue(UrlList().getList(data, imageUri))
            } else {
                mUploadCallbackAboveL?.onReceiveValue(null)
            }
        } else {
            mUploadCallbackAboveL?.onReceiveValue(null)
        }
    }
}
