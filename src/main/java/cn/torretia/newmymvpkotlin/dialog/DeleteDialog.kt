/*
 * A centred confirmation, full width by default. Both buttons in the shared llBreakOk row report
 * to tfInterface and then close it.
 */
package cn.torretia.newmymvpkotlin.dialog

import android.content.Context
import android.view.Gravity
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.DialogDeleteBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog

/**
 * Asks before deleting: OK reports true, cancel reports false.
 */
class DeleteDialog(context: Context) : BaseDialog<DialogDeleteBinding>(context, R.style.Dialog_Fullscreen) {

    override fun initDate() {
        setWindowSize(Gravity.CENTER)
    }

    override fun initListener() {
        // Cancel reports false rather than nothing, unlike ChooseDialog, so a listener must check
        // the value.
        binding.llBreakOk.tvItemBreak.setOnClickListener {
            tfInterface?.tfChoose(false)
            dismiss()
        }
        binding.llBreakOk.tvItemOk.setOnClickListener {
            tfInterface?.tfChoose(true)
            dismiss()
        }
    }
}
