/*
 * Wraps a lambda as a TimerTask; it runs on the Timer's own thread.
 */
package cn.torretia.newmymvpkotlin.tool

import java.util.TimerTask

/**
 * 定时任务：每次触发执行传入的代码块
 */
class MyTimerTaskTool(private val task: () -> Unit) : TimerTask() {
    override fun run() {
        task()
    }
}
