package cn.torretia.newmymvpkotlin.dialog

import android.content.Context
import android.view.View
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.DialogGovipBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog

class VipDialogs(context: Context) : BaseDialog<DialogGovipBinding>(context, R.style.Dialog_Fullscreen) {
    override fun initListener() {
        setOnClickListener(binding.tvGoVip, binding.tvBreak)
    }

    override fun initDate() {
        setWindowSize(17, 1000, -2)
    }

    override fun onMyClick(v: View) {
        super.onMyClick(v)
        // Reports true only for tvGoVip and false for tvBreak. The dialog always closes
        // afterwards.
        tfInterface?.tfChoose(v.id == binding.tvGoVip.id)
        dismiss()
    }
}
