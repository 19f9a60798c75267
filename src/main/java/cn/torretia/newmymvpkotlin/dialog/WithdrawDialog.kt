/*
 * Two-step confirmation for withdrawing consent, guarded by a countdown. Each start resets the
 * count to ten, and a Timer sends a tick every second to handler, which updates the OK label and
 * stops the timer at zero. OK does nothing until then. The first OK after that shows a second
 * warning, the next one reports true, and the other button reports false.
 */
package cn.torretia.newmymvpkotlin.dialog

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import cn.torretia.newmymvpkotlin.databinding.DialogWithdrawBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog
import java.util.Timer
import java.util.TimerTask

class WithdrawDialog(context: Context, themeResId: Int) : BaseDialog<DialogWithdrawBinding>(context, themeResId) {
    private var timer: Timer? = null
    private var number = 10
    private var isFirst = false
    /**
     * Runs on the creating thread's looper, so the Timer thread never touches views. The first
     * tick comes at once, turning 10 into 9 in the label; after the tenth tick the count is 0 and
     * the plain label returns.
     */
    private val handler: Handler = Handler(Handler.Callback {
        number--
        binding.tvOk.text = "确定( $number )"
        if (number <= 0) {
            cancelTime()
            binding.tvOk.text = "确定"
        }
        return@Callback false
    })

    override fun initListener() {
        setOnClickListener(binding.tvBreak, binding.tvOk)
    }

    override fun initDate() {
        setWindowSize(Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onStart() {
        super.onStart()
        number = 10
        isFirst = true
        binding.tvDialogTitle.text = "撤回同意"
        binding.tvContent.text = "若您撤回对内容中心隐私政策的同意，\n我们将会停止收集您的个人信息，并按\n照适用法律法规的期限内删除该应用所\n收集的个人信息，若您撤回同意，则视为\n您不同意我们继续向您提供基于收集数\n据的基础服务，是否撤回同意？"
        startTime()
    }

    private fun startTime() {
        // A cancelled Timer cannot be scheduled again, so each start makes a new one.
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(1)
            }
        }, 0, 1000)
    }

    override fun dismiss() {
        super.dismiss()
        cancelTime()
    }

    private fun cancelTime() {
        timer?.cancel()
    }

    override fun onMyClick(v: View) {
        super.onMyClick(v)
        if (v.id == binding.tvOk.id) {
            // The countdown is not restarted for the second step, so the second OK works straight
            // away.
            if (number > 0) return
            if (isFirst) {
                binding.tvDialogTitle.text = "无法继续使用应用"
                binding.tvContent.text = "由于您不同意我们继续向您提供基于收集数据的基础服务，您将无法使用内容中心，是否确认撤回对内容中心隐私政策的同意？"
                isFirst = false
            } else {
                tfInterface?.tfChoose(true)
                dismiss()
            }
        } else {
            tfInterface?.tfChoose(false)
            dismiss()
        }
    }
}
