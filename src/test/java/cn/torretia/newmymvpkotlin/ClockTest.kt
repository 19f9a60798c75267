/*
 * Drives the focus clock screen and the statistics screen against the app's per-day focus records,
 * then checks CalendarTool's month stepping and TimeStampTool's weekday names on their own. Before
 * each test the UserDBHelper singleton is cleared, so db() and the activities get a helper made
 * after that point. The clock tests press tvStartTime with pauses longer than the 600 ms tap
 * guard, and they idle the main looper so that updates posted from the count-down thread reach the
 * views. The statistics test inserts its records before it builds the activity, so the grid and
 * the figures are bound from those records.
 */
package cn.torretia.newmymvpkotlin

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.torretia.newmymvpkotlin.activity.ClockActivity
import cn.torretia.newmymvpkotlin.activity.StatisticsActivity
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.data.UserInfoFocusOn
import cn.torretia.newmymvpkotlin.dialog.VipDialogs
import cn.torretia.newmymvpkotlin.helper.UserDBHelper
import cn.torretia.newmymvpkotlin.tool.CalendarTool
import cn.torretia.newmymvpkotlin.tool.TimeStampTool
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Focus clock and focus statistics, then CalendarTool's month stepping and TimeStampTool's weekdays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ClockTest {
    /**
     * JUnit builds a new instance for each test, so this is worked out once per test. It is the
     * day key that records are stored and queried by. Its last two characters are read as the day
     * of the month.
     */
    private val today = TimeStampTool().getTimeStampDateDay(System.currentTimeMillis())

    /**
     * Runs before every test, so the next getInstance call builds a new helper for this test's
     * application.
     */
    @Before
    fun freshDatabase() {
        // The helper is one per process; each test has its own app and data folder.
        UserDBHelper::class.java.getDeclaredField("mHelper").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Every call goes through getInstance with version 1. After the reset, this returns the helper
     * that belongs to the current test.
     */
    private fun db() = UserDBHelper.getInstance(AppClient.appContext, 1)


    @Test
    fun stoppedAndFinishedSessionsAreStoredForTheirDay() {
        // setup() runs create, start and resume, so the buttons are live straight away.
        val controller = Robolectric.buildActivity(ClockActivity::class.java).setup()
        val activity = controller.get()
        val start = activity.binding.tvStartTime
        // Runs the tasks posted to the main looper. Count-down ticks and the stop reach the views
        // only through these posts.
        val idle = { shadowOf(Looper.getMainLooper()).idle() }

        start.performClick()                 // 开始: reward-video stand-in, then the 25 minutes count down
        assertEquals("结束", start.text)
        Thread.sleep(800)                    // taps closer than 600 ms are dropped
        start.performClick()                 // stopped early
        // Lets the posted stop update run before the labels are read.
        idle()
        assertEquals("开始", start.text)
        assertEquals("分钟", activity.binding.tvDanWei.text)

        Thread.sleep(800)                    // the stopped count-down thread ends
        start.performClick()
        // 25 minutes pass while the screen is away: move the session's start back, then return to it.
        val session = ClockActivity::class.java.getDeclaredField("userInfoFocusOn")
            .apply { isAccessible = true }.get(activity) as UserInfoFocusOn
        // 1500 seconds is the full 25 minutes (25 × 60). Moving the start back by that much means
        // the next check against the clock finds the whole session has passed.
        session.startTime -= 1500 * 1000L
        // Pause followed by resume runs the activity's return-to-screen path while the session is
        // running.
        controller.pause().resume()
        // Polls for up to 5 s, idling every 100 ms. The finish is reported from another thread, so
        // it can arrive after resume returns.
        val deadline = System.currentTimeMillis() + 5000
        while (start.text != "开始" && System.currentTimeMillis() < deadline) {
            Thread.sleep(100); idle()
        }
        assertEquals("开始", start.text)

        // Two rows are expected: the early stop and the full session.
        val stored = db().query(today)
        assertEquals(2, stored.size)
        // Sorting by isCompleteTimer puts 0 before 1, so the destructuring yields the stopped
        // session first and the finished one second.
        val (stopped, finished) = stored.sortedBy { it.isCompleteTimer }
        assertEquals(0, stopped.isCompleteTimer)
        // userRecord is the planned 1500 s for both rows. userTimeS is the time actually counted:
        // the stopped session ran about 800 ms plus click time, which gives 1 to 3 s.
        assertEquals(1500, stopped.userRecord)
        assertTrue(stopped.userTimeS in 1..3)
        assertEquals(1, finished.isCompleteTimer)
        assertEquals(1500, finished.userRecord)
        assertEquals(1500, finished.userTimeS)
        assertTrue(finished.endTime >= finished.startTime)
        controller.destroy()                 // both already stored: nothing more
        assertEquals(2, db().query(today).size)
    }

    @Test
    fun aRestartWithinASecondCountsOnce_closingMidSessionStoresItAndStopsTheCount() {
        val controller = Robolectric.buildActivity(ClockActivity::class.java).setup()
        val activity = controller.get()
        val start = activity.binding.tvStartTime
        // Counts live threads whose current stack contains a ClockActivity frame, meaning loops
        // running in the activity's own code.
        val counting = {
            Thread.getAllStackTraces().keys.count { t -> t.stackTrace.any { it.className == ClockActivity::class.java.name } }
        }
        start.performClick()
        // 610 ms is longer than the 600 ms guard, so the next tap is accepted.
        Thread.sleep(610)
        val deadline = System.currentTimeMillis() + 5000
        // Waits for the second tick: 1500 → 1499 → 1498. The stop then lands just after a tick.
        while (activity.binding.tvUserTime.text != "1498" && System.currentTimeMillis() < deadline) {
            Thread.sleep(5); shadowOf(Looper.getMainLooper()).idle()
        }
        // Just after a tick the count-down thread sleeps for a second; stop and start again inside it.
        start.performClick()
        // The restart comes 610 ms after the stop, which is still inside the one-second sleep of
        // the old loop.
        Thread.sleep(610)
        start.performClick()
        Thread.sleep(1200)
        // After 1.2 s the old loop has woken, and only one counting thread may remain.
        assertEquals(1, counting())

        // Closes the screen in the middle of the new session.
        controller.pause().stop().destroy()
        Thread.sleep(1200)
        // No ClockActivity thread remains once the screen has gone.
        assertEquals(0, counting())
        // The stopped session and the session cut short by closing are both stored as incomplete.
        assertEquals(listOf(0, 0), db().query(today).map { it.isCompleteTimer })
    }

    @Test
    fun monthGridShowsBlanksColoursTodayAndTheDayFigures() {
        val hour = 3600 * 1000L
        // early is three hours ago. The sessions run from early to early+30 min and from early+1 h
        // to early+2 h.
        val early = System.currentTimeMillis() - 3 * hour
        // Uses day 02 when today is the 1st and day 01 otherwise, so other is always a different
        // day of the same month.
        val other = if (today.endsWith("-01")) today.dropLast(2) + "02" else today.dropLast(2) + "01"
        db().apply {
            // The link is opened before the inserts and closed after them.
            openReadLink()
            // Two sessions of 1800 s each make 3600 s for today, which stays under two hours.
            insert(UserInfoFocusOn().apply { day = today; startTime = early; endTime = early + hour / 2; userTimeS = 1800 })
            insert(UserInfoFocusOn().apply { day = today; startTime = early + hour; endTime = early + 2 * hour; userTimeS = 1800 })
            // 7200 s is exactly two hours, enough for the second colour.
            insert(UserInfoFocusOn().apply { day = other; userTimeS = 7200 })
            closeLink()
        }
        val activity = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get()
        val cells = activity.binding.rvCalendarList
        // Reads each cell's tvItemText15, in grid order.
        val texts = (0 until cells.childCount).map { cells.getChildAt(it).findViewById<TextView>(R.id.tvItemText15) }

        val first = Calendar.getInstance().apply { set(Calendar.DATE, 1) }
        // Calendar.SUNDAY is 1. If the 1st falls on a Wednesday (DAY_OF_WEEK 4), there are 3 blank
        // cells before it.
        val blanks = first[Calendar.DAY_OF_WEEK] - Calendar.SUNDAY
        // The cell count is the blanks plus the days in the month, for example 3 + 31 = 34.
        assertEquals(blanks + first.getActualMaximum(Calendar.DATE), texts.size)
        assertTrue(texts.take(blanks).all { it.text.isEmpty() })
        assertEquals("1", texts[blanks].text)

        val colour = { id: Int -> activity.resources.getColor(id, null) }
        // A day's cell index is blanks + day − 1. For example, day 15 with 3 blanks is at index
        // 17.
        val todayCell = texts[blanks + today.takeLast(2).toInt() - 1]
        val otherCell = texts[blanks + other.takeLast(2).toInt() - 1]
        assertEquals(colour(R.color.red), todayCell.currentTextColor)      // under two hours
        assertEquals(colour(R.color.luse), otherCell.currentTextColor)     // two hours or more
        // The last cell with no records keeps the plain white text.
        assertEquals(colour(R.color.white), texts.last { it != todayCell && it != otherCell }.currentTextColor)
        assertNotNull(todayCell.background)                                // today highlighted
        assertNull(otherCell.background)

        // today's figures: total, longest, earliest start, latest end
        val figures = activity.binding.rvStatistics4List
        val title = { i: Int -> figures.getChildAt(i).findViewById<TextView>(R.id.tv4Title).text.toString() }
        val hm = { t: Long -> SimpleDateFormat("HH:mm", Locale.CHINA).format(t) }
        // The order is total, longest, earliest start and latest end. 1800 + 1800 = 3600 s shows
        // as "60m0s", the longest session of 1800 s as "30m0s", and the two times use HH:mm.
        assertEquals(listOf("60m0s", "30m0s", hm(early), hm(early + 2 * hour)), (0..3).map(title))

        figures.getChildAt(0).performClick()                               // free user: the member dialog
        assertTrue(ShadowDialog.getLatestDialog() is VipDialogs)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun calendarToolStepsMonthsAcrossTheYearBoundary() {
        val now = Calendar.getInstance()
        val year = now[Calendar.YEAR]
        val tool = CalendarTool()
        // Two calls still leave the tool on the current month. getYM shows the month without zero
        // padding.
        tool.getMothDay()
        tool.getMothDay()
        assertEquals("$year-${now[Calendar.MONTH] + 1}", tool.getYM())
        // One step back plus MONTH more steps makes MONTH + 1 steps in all. From March (MONTH 2)
        // that is three steps: February, January, then December of last year.
        var month = tool.getBreakMothDay()
        repeat(now[Calendar.MONTH]) { month = tool.getBreakMothDay() }
        assertEquals("${year - 1}-12", tool.getYM())
        // December has 31 cells that are not blank. Its dates are zero-padded, as in "-12-31".
        assertEquals(31, month.count { it.day.isNotEmpty() })
        assertEquals("${year - 1}-12-31", month.last().date)

        // One step forward crosses into January of the current year. getYM gives "1", while the
        // date reads "01-01".
        month = tool.getNextMothDay()
        assertEquals("$year-1", tool.getYM())
        assertEquals("$year-01-01", month.first { it.day.isNotEmpty() }.date)
        // Eleven more steps reach December. The next step rolls over to January of the following
        // year.
        repeat(11) { month = tool.getNextMothDay() }
        assertEquals("$year-12", tool.getYM())
        tool.getNextMothDay()
        assertEquals("${year + 1}-1", tool.getYM())
    }

    @Test
    fun weekdayNamesRunFromSunday() {
        // "%02d" gives 2024-03-03 to 2024-03-09. The expected names start on Sunday, for the 3rd.
        val names = (3..9).map { TimeStampTool().changeWeekday("2024-03-%02d".format(it)) }
        assertEquals(listOf("周日", "周一", "周二", "周三", "周四", "周五", "周六"), names)
    }
}
