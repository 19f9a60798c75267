package cn.torretia.newmymvpkotlin.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.DialogInputNameBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog
import cn.torretia.newmymvpkotlin.tool.showToast

/**
 * Asks for a name under the title given to setData and posts it; an empty name is refused.
 */
class InputNameDialog(context: Context) : BaseDialog<DialogInputNameBinding>(context, R.style.Dialog_Fullscreen) {
    private var title = ""

    fun setData(title: String): InputNameDialog {
        this.title = title
        return this
    }

    override fun initDate() {
        setWindowSize(Gravity.CENTER)
    }

    override fun initListener() {
        binding.llBreakOk.tvItemBreak.setOnClickListener {
            dismiss()
        }
        binding.llBreakOk.tvItemOk.setOnClickListener {
            val name = binding.edInputName.text.toString().trim()
            if (TextUtils.isEmpty(name)) {
                "请输入名称".showToast()
            } else {
                dataCall?.postData(name)
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog is reused, so each showing starts with the latest title and an empty field.
        binding.tvInputTitle.text = title
        binding.edInputName.setText("")
    }
}
