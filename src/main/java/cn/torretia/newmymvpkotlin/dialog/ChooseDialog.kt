/*
 * A full-width bottom sheet of content height. Its delete and rename buttons each send one boolean
 * to tfInterface and then close it.
 */
package cn.torretia.newmymvpkotlin.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.DialogChooseBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog

/**
 * Offers delete (reports true) or rename (reports false); cancel reports nothing.
 */
class ChooseDialog(context: Context) : BaseDialog<DialogChooseBinding>(context, R.style.Dialog_Fullscreen) {

    override fun initDate() {
        setWindowSize(Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun initListener() {
        // Here the callback runs before dismiss, the reverse of AgreementDialog. With no
        // tfInterface set, the tap only closes the sheet.
        binding.tvChooseDelete.setOnClickListener {
            tfInterface?.tfChoose(true)
            dismiss()
        }
        binding.tvChooseRename.setOnClickListener {
            tfInterface?.tfChoose(false)
            dismiss()
        }
        binding.tvChooseBreak.setOnClickListener {
            dismiss()
        }
    }
}
