/*
 * Centered prompt with a go-VIP button and a back button. Either tap reports through tfChoose
 * whether it was the go-VIP button, then closes the dialog.
 */
package cn.torretia.newmymvpkotlin.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.DialogGovipBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog

class VipDialogs(context: Context) : BaseDialog<DialogGovipBinding>(context, R.style.Dialog_Fullscreen) {
    override fun initListener() {
        // Registers both views with the base dialog; onMyClick below tells them apart by id.
        setOnClickListener(binding.tvGoVip, binding.tvBreak)
    }

    override fun initDate() {
        setWindowSize(Gravity.CENTER, 1000, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onMyClick(v: View) {
        super.onMyClick(v)
        tfInterface?.tfChoose(v.id == binding.tvGoVip.id)
        dismiss()
    }
}
