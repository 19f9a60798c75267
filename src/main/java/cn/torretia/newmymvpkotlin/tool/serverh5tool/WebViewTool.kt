/*
 * Sets up a WebView for a hosted page and supplies the clients that steer its navigation, progress
 * bar, location prompts and file uploads. Callers chain setWebSite and setProgressBar, then call
 * setUrl, which applies the settings, starts the load and attaches the two client fields. The
 * site, script method name and derived user id from setWebSite gate both the custom URL routing
 * and the script call after each page load. When any of these is empty, the WebView navigates by
 * itself and no script runs. setUrl must come before any location prompt, since that dialog reads
 * the lateinit webView.
 */
package cn.torretia.newmymvpkotlin.tool.serverh5tool

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import cn.torretia.newmymvpkotlin.activity.ServiceH5Activity
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.tool.showLog
import cn.torretia.newmymvpkotlin.tool.showToast
import cn.torretia.permissions.manager.PermissionsManager
import java.util.HashMap
import java.util.UUID

class WebViewTool {
    private var pbNumber: ProgressBar? = null
    /**
     * Empty means no background script is injected.
     */
    private var color = ""
    private var mWebSite = ""
    private var userid = ""
    private var jsMethod = ""
    private lateinit var webView: WebView
    fun setWebSite(mWebSite: String, jsMethod:String = "getUserInfoFromAndroid"): WebViewTool{
        this.mWebSite = mWebSite
        // UUID.fromString throws on a malformed device id; masking the hash with 0x7fffffff clears
        // the sign bit, so a hash of -5 becomes 2147483643 and the id is never negative.
        userid = UUID.fromString(AppClient.userData.my_device_id).hashCode().and(0x7fffffff).toString()
        this.jsMethod = jsMethod
        return this
    }
    /**
     * Optional; without it the null-safe calls simply drop progress updates.
     */
    fun setProgressBar(pbNumber: ProgressBar) : WebViewTool{
        this.pbNumber = pbNumber
        return this
    }
    /**
     * The settings are applied first, then url is loaded and the clients attached. color is kept
     * for setWebViewBg and is pasted as is into a single-quoted script string, so it must be a
     * plain CSS value.
     */
    fun setUrl(url:String, wvAgreement:WebView, color:String = "") {
        this.color = color
        this.webView = wvAgreement
        val webSettings = wvAgreement.settings
        // Lets an HTTPS page pull HTTP subresources; LOAD_NO_CACHE below sends every load to the
        // network.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webSettings.setSupportMultipleWindows(false)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowContentAccess = true
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.blockNetworkImage = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        wvAgreement.isHorizontalScrollBarEnabled = false
        wvAgreement.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        wvAgreement.loadUrl(url)
        wvAgreement.webChromeClient = mWebChromeClient
        wvAgreement.webViewClient = mWebViewClient
    }
    /**
     * Sets the first body element's background through script; it runs on page finish, history
     * update and title receipt so the colour is reapplied after each navigation.
     */
    private fun setWebViewBg(it: WebView) {
        if (color.isNotEmpty() && color.length > 0){
            it.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='$color'};getSub();")
        }
    }
    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        // Returning true means this code took the URL and the WebView will not load it itself.
        // Returning false, which happens whenever site, method or user id is empty, leaves
        // navigation to the WebView.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (jsMethod.isNotEmpty() && userid.isNotEmpty() && mWebSite.isNotEmpty()){
                if (url != null) {
                    // Payment-scheme links are handed to an installed app through ACTION_VIEW;
                    // startActivity throws when no app handles them, and a toast is shown instead.
                    if (url.startsWith("weixin://wap/pay?")) {
                        val payIntent = Intent()
                        payIntent.action = Intent.ACTION_VIEW
                        payIntent.data = Uri.parse(url) //将功能页的链接URL赋值给data
                        if (view == null){
                            return true
                        }
                        try {
                            view.context.startActivity(payIntent)
                        } catch (e: Exception) {
                            "未检测到微信客户端，请安装后重试。".showToast()
                        }
                        return true

                    } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        if (view == null){
                            return true
                        }
                        try {
                            view.context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                                )
                            )
                        } catch (e: Exception) {
                            AlertDialog.Builder(view.context)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装") { dialog, which ->
                                    view.context.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://d.alipay.com")
                                        )
                                    )
                                }.setNegativeButton("取消", null).show()
                        }
                        return true
                    }
                }
                // Any other non-web scheme is swallowed: true is returned and nothing loads.
                if (!(url!!.startsWith("http") || url.startsWith("https"))) {
                    return true
                }
                // The header map is built for every web link but sent only with tenpay pages,
                // which carry mWebSite as Referer; both kinds of load stay inside this WebView.
                val extraHeaders: MutableMap<String, String> = HashMap()
                extraHeaders["Referer"] = mWebSite
                /**
                 * 判断是否为微信支付
                 */
                if (url.contains("https://wx.tenpay.com")) {
                    // 网络微信支付网站
                    extraHeaders["Referer"] = mWebSite
                    view?.loadUrl(url, extraHeaders)
                } else {
                    view?.loadUrl(url)
                }
                return true
            }
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (view != null){
                setWebViewBg(view)
                // After each finished page, calls jsMethod with userid between two fixed strings;
                // with the default name and userid 2147483643 the call is
                // getUserInfoFromAndroid('com.yichu.wsb','2147483643','yingyongbao'), and its
                // returned value is only logged.
                if (jsMethod.isNotEmpty() && userid.isNotEmpty() && mWebSite.isNotEmpty()){
                    view.evaluateJavascript(
                        "javascript:$jsMethod('com.yichu.wsb','$userid','yingyongbao')"
                    ) { onReceiveValue :String? ->
                        showLog("onReceiveValue :---$onReceiveValue", "WebviewLog")
                    }
                }
            }
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            if (view != null){
                setWebViewBg(view)
            }
        }
    }

    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        // Mirrors load progress on the bar and hides it at 100; nothing here shows it again for
        // later loads.
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            pbNumber?.progress = newProgress
            if (newProgress >= 100) pbNumber?.visibility = View.GONE
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            setWebViewBg(view)
        }

        // Both buttons answer with retain set to true, so the WebView keeps the choice for that
        // origin; cancelling the dialog without a button sends no answer.
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
            val builder = AlertDialog.Builder(webView.context)
            builder.setTitle("位置信息")
            builder.setMessage(origin + "允许获取您的地理位置信息吗？")
                .setCancelable(true).setPositiveButton("允许", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) { // origin：哪个网站的地理位置请求
                        callback.invoke(
                            origin,
                            true,
                            true
                        ) // allow：是否允许其获取地理位置信息 retain：是否保存用户的选择
                    }
                }).setNegativeButton("不允许", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        callback.invoke(origin, false, true)
                    }
                })
            val dialog = builder.create()
            dialog.show()
        }

        /**
         * js通知WebView的onShowFileChooser()回调方法。
         * 在这个回调中，filePathCallback参数就是接收选取的文件路径，保存
         * 用于取消回调调用onReceiveValue()方法。
         */
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // Keeps the callback in a static field of ServiceH5Activity so the chooser result can
            // reach it. Returning true takes the request over, so the callback must later get the
            // chosen Uris or null, as the refused branch does.
            ServiceH5Activity.mUploadCallbackAboveL = filePathCallback
            takePhotoOrChoseFile(webView.context)
            return true
        }
    }

    /**
     * Asks for storage access through PermissionsManager with an empty source list, then opens a
     * system picker.
     */
    private fun takePhotoOrChoseFile(mContext: Context) {
        val mSourcePermissionList = ArrayList<String>()
        PermissionsManager.init().setPermissionsData(
            "存储权限：用于访问和存储本机存储的照片文件。\n",
            mSourcePermissionList
        )
            .setPermissionsSdList(true)
            .request(mContext) { permissionsResult ->
                if (permissionsResult) {
                    // 权限获取成功
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    // CATEGORY_OPENABLE limits the picker to content that can be opened as a
                    // stream, and the type below limits it to images.
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    // The cast below needs mContext to be an Activity, or it throws
                    // ClassCastException; the pick returns to that Activity's onActivityResult
                    // with request code 1.
                    i.type = "image/*"
                    (mContext as Activity).startActivityForResult(
                        Intent.createChooser(
                            i,
                            "File Browser"
                        ),
                        1
                    )
                } else {
                    // Refused: the page's file request ends with nothing chosen.
                    ServiceH5Activity.mUploadCallbackAboveL?.onReceiveValue(null)
                }
            }
    }
}
