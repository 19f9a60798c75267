/*
 * Bottom-sheet notice whose two buttons do the same thing: each stores isPrivate as true, reports
 * true through tfChoose and closes the dialog.
 */
package cn.torretia.newmymvpkotlin.dialog

import android.content.Context
import android.view.Gravity
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.databinding.DialogPrivateBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog

class PrivateToastDialog(context: Context):BaseDialog<DialogPrivateBinding>(context,R.style.Dialog_Fullscreen){

    override fun initDate() {
        setWindowSize(Gravity.BOTTOM)

        binding.tvItemBreak.setOnClickListener {
            AppClient.sharedPf.setDataBoolean("isPrivate",true)
            tfInterface?.tfChoose(true)
            dismiss()
        }

        // This has the same effect as the break button, so which button the user chose is never
        // recorded.
        binding.tvItemOk.setOnClickListener {
            AppClient.sharedPf.setDataBoolean("isPrivate",true)
            tfInterface?.tfChoose(true)
            dismiss()
        }

    }
}
