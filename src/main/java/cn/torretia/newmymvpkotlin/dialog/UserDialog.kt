/*
 * newInstance stores the icon and text in arguments, and setConfirm keeps the button text and
 * action in fields. onCreateView reads all of these when the view is built. onStart then sizes the
 * window to 80% of screen width with content height.
 */
package cn.torretia.newmymvpkotlin.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.DialogUserBinding

/**
 * 提示弹窗: 图标, 内容, 确认按钮。点确认时先关闭再回调; 返回键关闭时不回调。
 */
class UserDialog : DialogFragment() {

    companion object {
        fun newInstance(iconRes: Int, content: String): UserDialog {
            val dialog = UserDialog()
            dialog.arguments = Bundle().apply {
                putInt("icon", iconRes)
                putString("content", content)
            }
            return dialog
        }
    }

    /**
     * Button text and action live in plain fields, not in arguments. If the system recreates the
     * fragment after a configuration change, it gets the default text and no action.
     */
    private var confirmText = "确定"
    private var confirmCall: ((View) -> Unit)? = null

    fun setConfirm(text: String, call: (View) -> Unit): UserDialog {
        confirmText = text
        confirmCall = call
        return this
    }

    fun show(fragmentManager: FragmentManager) {
        // The class name is used as the tag, so every UserDialog shown this way shares one tag.
        show(fragmentManager, javaClass.name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogUserBinding.inflate(inflater, container, false)
        binding.ivDialogIcon.setImageResource(requireArguments().getInt("icon"))
        binding.tvDialogContent.text = requireArguments().getString("content")
        binding.tvDialogConfirm.text = confirmText
        binding.tvDialogConfirm.setOnClickListener {
            // With no setConfirm call, confirmCall is null and the button only closes the dialog.
            dismiss()
            confirmCall?.invoke(it)
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart, when the dialog's window exists. On a 1080 px screen this
        // gives 1080 * 80 / 100 = 864 px.
        dialog?.window?.setLayout(
            resources.displayMetrics.widthPixels * 80 / 100,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
