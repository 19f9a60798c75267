/*
 * Runs a focus countdown. The user picks minutes from a scrolling list, and after an advert
 * callback a background thread counts the seconds down. That thread posts each tick to a
 * main-thread Handler, which updates the screen. The remaining seconds in userTimeS1 and the
 * current session in userInfoFocusOn are shared between the UI and that thread. Each session
 * reaches the database at most once, through dbInsert, when it is stopped, finishes or the screen
 * is destroyed, because dbInsert then clears it.
 */
package cn.torretia.newmymvpkotlin.activity

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torretia.newmymvpkotlin.adapter.ClockAdapter
import cn.torretia.newmymvpkotlin.advermanager.AdvertVideo
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.data.UserInfoFocusOn
import cn.torretia.newmymvpkotlin.databinding.ActivityClockBinding
import cn.torretia.newmymvpkotlin.helper.UserDBHelper
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom
import cn.torretia.newmymvpkotlin.tool.TimeStampTool

class ClockActivity : BaseActivity<ActivityClockBinding>() {
    /**
     * Minute values shown in the list, filled in initData as 5, 10 … 115, which is 23 entries
     * because 120 is excluded.
     */
    private val dataList = mutableListOf<Int>()

    private var isStart = false

    /**剩余时间*/
    private var userTimeS1 = 0
    /**
     * Total seconds chosen when the session started, kept so onResume and dbInsert can measure
     * elapsed time against it.
     */
    private var record = 0

    /**
     * The running session, or null when none is active; the counting thread compares its own copy
     * against this reference to know whether it is still current.
     */
    private var userInfoFocusOn: UserInfoFocusOn? = null

    /**
     * -1 while a session runs unrecorded, 0 after a manual stop, 1 after the countdown completes;
     * onDestroy writes a record only while it is still -1.
     */
    private var isChoose = -1

    /**
     * Created on the activity's main looper, so the counting thread posts here instead of touching
     * views. When the count reaches zero it restores the minute list and flips isStart, so the
     * next click starts again. Returning false leaves the message to the default handling as well.
     */
    private val mHandler = Handler {
        if (!isFinish) {
            binding.tvUserTime.text = userTimeS1.toString()
            if (userTimeS1<=0){
                binding.tvStartTime.text="开始"
                binding.tvDanWei.text="分钟"
                binding.tvUserTime.visibility= View.GONE
                binding.rvMinutesList.visibility=View.VISIBLE
                isStart=!isStart
            }
        }
        false
    }

    /**
     * Loop flag for the counting thread; clearing it lets the thread end after its current
     * one-second sleep.
     */
    private var isTimer = false

    override fun initOnclick() {
        setOnClickListener(
            binding.tvStartTime
        )
        binding.rvMinutesList.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The time is read only once scrolling settles, so each fling sets it once. The
                // last visible position becomes seconds: position 5 gives 5*5*60 = 1500 seconds.
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    //获取最后一个可见的ItemPosition
                    val lastVisibleItem = mLayoutManager.findLastVisibleItemPosition()

                    binding.rvMinutesList.scrollToPosition(lastVisibleItem -1)
                    userTimeS1=lastVisibleItem*5*60
                }


            }

        })

    }

    private lateinit var mLayoutManager :LinearLayoutManager

    override fun initData() {
        for (i in 5 until 120 step  5) {
            dataList.add(i)
        }

        binding.rvMinutesList.apply {
            adapter = ClockAdapter(dataList)
            mLayoutManager = LinearLayoutManager(this@ClockActivity, LinearLayoutManager.VERTICAL, false)
            layoutManager = mLayoutManager
        }
        binding.tvUserTime.visibility=View.GONE
        // The starting time matches the scroll listener's formula for position 5: 5*5*60 = 1500
        // seconds.
        binding.rvMinutesList.scrollToPosition(4)
        userTimeS1=1500
    }


    override fun onMyClick(v: View) {
        super.onMyClick(v)
        // A click while running stops the countdown and stores the session as incomplete with
        // dbInsert(0); isChoose=0 tells onDestroy not to store it again.
        if (isStart) {
            stopTimer()
            binding.tvStartTime.text = "开始"
            binding.tvDanWei.text = "分钟"
            binding.tvUserTime.visibility= View.GONE
            binding.rvMinutesList.visibility=View.VISIBLE
            isChoose=0
            dbInsert(0)

        } else {
            // The countdown begins only inside the advert callback. The callback reads the list
            // position again, keeps the chosen seconds in record, opens a new session stamped with
            // the start time and its day, and then launches the counting thread.
            AdvertVideo(this, TFInterfaceCustom { _: Boolean ->
                binding.tvStartTime.text = "结束"
                binding.tvDanWei.text = "剩余/秒"
                binding.tvUserTime.visibility= View.VISIBLE
                binding.rvMinutesList.visibility=View.INVISIBLE
                //获取最后一个可见的ItemPosition
                val lastVisibleItem = mLayoutManager.findLastVisibleItemPosition()
                binding.rvMinutesList.scrollToPosition(lastVisibleItem -1)
                userTimeS1=lastVisibleItem*5*60
                record=userTimeS1
                isChoose=-1
                userInfoFocusOn= UserInfoFocusOn().apply {
                    userRecord=record
                    val currentTimeMillis = System.currentTimeMillis()
                    startTime= currentTimeMillis
                    day=TimeStampTool().getTimeStampDateDay(currentTimeMillis)
                }
                startUserTime()
            }).showAdvertVideo("Lock")
        }
        // isStart flips as soon as the click is handled, not when the advert callback runs.
        isStart = !isStart
    }

    override fun onResume() {
        super.onResume()
        userInfoFocusOn?.let {
            if (it.startTime>0){
                // Recomputes the remaining seconds from wall-clock time. For example, with record
                // 1500 and 600 s elapsed, userTimeS1 becomes 900. Once the elapsed time reaches
                // record it is set to 1, so the thread's next pre-decrement hits zero and
                // completes the session.
                val elapsedMillis = System.currentTimeMillis() - it.startTime
                val elapsedSeconds = elapsedMillis / 1000
                val isOver = elapsedSeconds >= record
                userTimeS1=if (isOver) 1 else record- ((System.currentTimeMillis() - it.startTime)/1000).toInt()
            }
        }
    }

    override fun onDestroy() {
        stopTimer()
        // A value still at -1 means a session was started and neither stopped nor completed, so it
        // is stored as incomplete; with no session, dbInsert does nothing.
        if (isChoose==-1){
            dbInsert(0)
        }
        super.onDestroy()
    }

    private fun stopTimer(){
        isTimer=false
    }

    private fun startUserTime() {
        Thread {
            // A stop clears the session and a new start makes another, so a thread still asleep
            // from an earlier session ends instead of counting with the new one.
            val session = userInfoFocusOn
            isTimer=true
            while (isTimer && session === userInfoFocusOn) {

                // Pre-decrement: every tick reaches the UI. At zero, the session is stored as
                // complete, the loop ends and the UI returns to the minute list.
                if (--userTimeS1 > 0) {
                    mHandler.sendEmptyMessage(1)
                } else {
                    isChoose=1
                    dbInsert(1)
                    stopTimer()
                    mHandler.sendEmptyMessage(1)
                }
                Thread.sleep(1 * 1000.toLong())
            }
        }.start()
    }

    /**
     * Completes the session in place and inserts it. userTimeS is the full record on completion,
     * otherwise the seconds used: record 1500 stopped with 900 left stores 600. Clearing
     * userInfoFocusOn afterwards makes later calls no-ops and ends any counting thread tied to
     * that session.
     */
    private fun dbInsert(isCompleteTimerNew: Int) {
        userInfoFocusOn?.let {
            it.isCompleteTimer=isCompleteTimerNew
            it.userTimeS=if (isCompleteTimerNew==1) record else record-userTimeS1
            it.endTime= System.currentTimeMillis()
            UserDBHelper.getInstance(AppClient.appContext, 1).apply {
                openReadLink()
                insert(it)
                closeLink()
            }
        }
        userInfoFocusOn=null
    }

}
