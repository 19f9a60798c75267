/*
 * Sends the current time in milliseconds to every registered DataCall about once a second.
 * timerStart schedules MyTimerTaskTool with a lambda that posts an empty message to mHandler every
 * 1000 ms, and the handler, tied to the thread that first touches this object, loops over
 * callList. stopCall drops queued messages, all listeners and the timer.
 */
package cn.torretia.newmymvpkotlin.tool

import android.os.Handler
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import java.util.Timer

object HomeTimerTool {
    private var timer: Timer? = null
    private val callList :MutableList<DataCall<Long>> = ArrayList()
    fun addCall(timerCall: DataCall<Long>){
        callList += timerCall
    }
    fun removeCall(timerCall: DataCall<Long>){
        callList -= timerCall
    }
    fun timerStart() {
        // Cancels any running timer first, so repeated starts do not leave two timers posting.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(
            // 每秒通知主线程分发当前时间
            MyTimerTaskTool { mHandler.sendEmptyMessage(0) },
            0,
            1000
        )
    }
    internal val mHandler = Handler(Handler.Callback {
        if (callList.size == 0) {
            return@Callback false
        }
        val currentTimeMillis = System.currentTimeMillis()
        for (call in callList) {
            call.postData(currentTimeMillis)
        }
        return@Callback false
    })
    fun stopCall() {
        mHandler.removeCallbacksAndMessages(null)
        callList.clear()
        timer?.cancel()
    }
}
