/*
 * Shows the agreement prompt centred at 85% of screen width, and nothing but its own buttons can
 * close it. Its four buttons go through the base class's shared click routing into onMyClick,
 * which turns each into a number for numberInterface.
 */
package cn.torretia.newmymvpkotlin.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.DialogAgreementBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog

/**
 * 首次启动的用户协议与隐私政策弹窗。回调的编号: -1 不同意(离开), 2 同意, 0 查看用户协议, 1 查看隐私政策。
 * 查看协议时弹窗保持打开, 返回后仍需选择。
 */
class AgreementDialog(context: Context) :
    BaseDialog<DialogAgreementBinding>(context, R.style.Dialog_Fullscreen) {

    override fun initDate() {
        // On a 1080 px wide screen the width is 1080 * 85 / 100 = 918 px. The integer division
        // rounds down.
        setWindowSize(Gravity.CENTER, context.resources.displayMetrics.widthPixels * 85 / 100)
        // Neither back nor a tap outside closes it, so refuse or agree is the only way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun initListener() {
        setOnClickListener(binding.tvUserAgreement, binding.tvPrivateAgreement, binding.tvRefuse, binding.tvAgree)
    }

    override fun onMyClick(v: View) {
        super.onMyClick(v)
        when (v.id) {
            binding.tvUserAgreement.id -> numberInterface?.numberEvent(0)
            binding.tvPrivateAgreement.id -> numberInterface?.numberEvent(1)
            // dismiss runs before the callback, so the dialog is already closing when the listener
            // acts. With no numberInterface set, the tap only closes it.
            binding.tvRefuse.id -> {
                dismiss()
                numberInterface?.numberEvent(-1)
            }
            binding.tvAgree.id -> {
                dismiss()
                numberInterface?.numberEvent(2)
            }
        }
    }
}
