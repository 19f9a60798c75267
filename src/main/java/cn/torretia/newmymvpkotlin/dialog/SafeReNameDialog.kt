/*
 * Asks for a new name for the file given by setData and hands it to dataCall.postData. Only the
 * part before the first dot is compared and sent. The current name is shown as the title when the
 * dialog starts.
 */
package cn.torretia.newmymvpkotlin.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.DialogRenameBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog
import cn.torretia.newmymvpkotlin.tool.showToast
import java.io.File

class SafeReNameDialog(context: Context) : BaseDialog<DialogRenameBinding>(context, R.style.Dialog_Fullscreen) {
    private var data: File? = null

    override fun initDate() {

        setWindowSize(Gravity.CENTER)

        binding.llBreakOk.tvItemBreak.setOnClickListener {
            dismiss()
        }

        binding.llBreakOk.tvItemOk.setOnClickListener {
            val name = binding.edInPutName.text.toString()
            if (TextUtils.isEmpty(name)) {
                "请输入名称".showToast()
            } else {
                // Example: a current name of photos.v1 with input photos.jpg gives photos on both
                // sides and is refused, while input trip.jpg posts trip.
                val split = name.split(".")
                // If no file was set, nothing happens and the dialog stays open.
                data?.let {
                    if (it.name.split(".")[0] == split[0]) {
                        "请输入不同的文件夹名".showToast()
                    } else {
                        dataCall?.postData(split[0])
                    }
                    dismiss()
                }
            }
        }


    }

    fun setData(data: File):SafeReNameDialog {
        this.data = data
        return this
    }

    override fun onStart() {
        super.onStart()
        data?.apply {
            binding.tvRenameTitle.text = this.name
        }
    }

}
