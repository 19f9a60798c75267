/*
 * Holds at most one full-screen loading dialog in a static field and offers a VIP prompt. The
 * prompt opens VipActivity when the user accepts.
 */
package cn.torretia.newmymvpkotlin.tool

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.VipActivity
import cn.torretia.newmymvpkotlin.databinding.DialogLoadingBinding
import cn.torretia.newmymvpkotlin.dialog.VipDialogs
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom

object DialogManagerTool {
    /**
     * This is the only loading dialog. Opening a new one replaces it.
     */
    private var loadingDialog: Dialog? = null

    /**
     * 加载中弹窗, 同一时间只有一个
     */
    fun openLoadingDialog(context: Context, text: String) {
        // Any earlier dialog is closed first, so two loading dialogs never stack.
        dismissLoadingDialog()
        val binding = DialogLoadingBinding.inflate(LayoutInflater.from(context))
        binding.tvLoading.text = text
        // The dialog is not cancelable, so Back cannot close it; only dismissLoadingDialog does.
        loadingDialog = Dialog(context, R.style.Dialog_Fullscreen).apply {
            setContentView(binding.root)
            setCancelable(false)
            show()
        }
    }

    fun dismissLoadingDialog() {
        loadingDialog?.apply {
            if (isShowing) dismiss()
        }
        // The field is cleared even if the dialog was already hidden.
        loadingDialog = null
    }

    /**
     * 会员提示弹窗, 选择开通时进入会员页
     */
    fun openVipDialog(context: Context) {
        // VipActivity starts only when the dialog reports true; false does nothing.
        VipDialogs(context).setMyCall(TFInterfaceCustom {
            if (it) context.startActivity(Intent(context, VipActivity::class.java))
        }).show()
    }
}
