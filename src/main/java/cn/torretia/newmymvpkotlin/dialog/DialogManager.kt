package cn.torretia.newmymvpkotlin.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.DialogAddBinding

object DialogManager {

    interface OnConfirmListener {
        /** Add from the item pictures. */
        fun single()

        /** Add from the pictures on the device. */
        fun picture()
    }

    /**
     * Bottom dialog with the two ways to add an outfit; choosing one closes it and tells listener.
     */
    fun showAddDialog(activity: Activity, listener: OnConfirmListener) {
        val dialog = Dialog(activity, R.style.Dialog_Fullscreen)
        val binding = DialogAddBinding.inflate(activity.layoutInflater)
        dialog.setContentView(binding.root)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        binding.tvAddSingle.setOnClickListener {
            dialog.dismiss()
            listener.single()
        }
        binding.tvAddPicture.setOnClickListener {
            dialog.dismiss()
            listener.picture()
        }
        binding.tvAddBreak.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
