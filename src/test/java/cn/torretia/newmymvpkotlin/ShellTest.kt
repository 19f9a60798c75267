/*
 * Drives the app's shell under Robolectric. Each test builds a screen with
 * buildActivity(...).setup(), acts on its views or dialogs, then runs the main looper so that
 * posted work and started activities reach the shadows. State that outlives one screen sits in
 * AppClient's sharedPf and userData and in EventBus's global registrations, so tests set or
 * replace it before building the screen that reads it. The idle, agreementDialog, nextStarted and
 * reminder helpers hold the waiting and lookup steps the tests repeat.
 */
package cn.torretia.newmymvpkotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.BackendReplacement
import cn.qiutinghe.jieya.eventbustool.EventBus
import cn.qiutinghe.jieya.eventbustool.EventBusInterface
import cn.torretia.newmymvpkotlin.activity.AgreementActivity
import cn.torretia.newmymvpkotlin.activity.MainActivity
import cn.torretia.newmymvpkotlin.activity.SplashActivity
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.base.UserData
import cn.torretia.newmymvpkotlin.databinding.DialogAgreementBinding
import cn.torretia.newmymvpkotlin.databinding.ItemHomeBinding
import cn.torretia.newmymvpkotlin.dialog.AgreementDialog
import cn.torretia.newmymvpkotlin.dialog.UserDialog
import cn.torretia.newmymvpkotlin.sleepapi.SleepRetrofitManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/**
 * The app shell: first-run agreement, splash to main, the main screen,
 * then the rules they rest on: EventBus delivery by class name, BaseActivity's quick-click guard and positional extras.
 */
@RunWith(RobolectricTestRunner::class)
class ShellTest {

    /**
     * Runs the tasks queued on the main looper; work the code under test posts stays queued until
     * a test calls this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Takes the most recently shown dialog, checks that it is the agreement dialog and is showing,
     * and returns its binding so a test can click the agree, refuse or link views. The cast throws
     * if some other dialog was shown last.
     */
    private fun agreementDialog(): DialogAgreementBinding {
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)
        return dialog.binding
    }

    /** The splash moves on from a worker thread (OAID), so the main looper is run until it starts the next screen. */
    private fun nextStarted(activity: Activity): Intent? {
        // Checked once before any sleep, so an activity that was started synchronously is returned
        // at once.
        var next = shadowOf(activity).nextStartedActivity
        // 20 s cap: a null result after that makes the callers' !! throw, so the test fails
        // instead of hanging.
        val deadline = System.currentTimeMillis() + 20_000
        while (next == null && System.currentTimeMillis() < deadline) {
            // The sleep gives the worker thread time to post; idle then runs what it posted on the
            // main looper.
            Thread.sleep(50)
            idle()
            // Each call takes the intent off the shadow's queue, so a later call will not see the
            // same intent again.
            next = shadowOf(activity).nextStartedActivity
        }
        return next
    }

    @Test
    fun acceptedAgreementIsRememberedAndSplashGoesOnToMain() {
        // Reports the data directory as 100 blocks with only 10 free and 10 available; the
        // low-storage toast asserted after accepting depends on this small free count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The version label is already set while the agreement dialog is still up.
        assertEquals("版本号：6.5.5", splash.binding.tvServerCode.text.toString())
        // This one click persists isAgreement, checks storage and moves on; each effect is
        // asserted below.
        agreementDialog().tvAgree.performClick()

        assertTrue(AppClient.sharedPf.getDataBoolean("isAgreement"))
        assertEquals("您的存储空间不足，请清理磁盘哦！", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        assertTrue(splash.isFinishing)

        // The next launch (the app's state loaded afresh) skips the dialog and goes straight on.
        AppClient.userData = UserData()
        (RuntimeEnvironment.getApplication() as AppClient).onCreate()
        // userData was just replaced with a fresh UserData, so a true flag here must be restored
        // by onCreate from what the first splash persisted.
        assertTrue(AppClient.userData.isAgreement)
        // Counting shown dialogs before and after proves that no new dialog appeared;
        // getLatestDialog would still return the old one.
        val shownBefore = ShadowDialog.getShownDialogs().size
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(shownBefore, ShadowDialog.getShownDialogs().size)
        assertEquals(MainActivity::class.java.name, nextStarted(again)!!.component!!.className)
    }

    @Test
    fun loggedInUserIsRefreshedFromTheBackendBeforeMain() {
        // Points the Retrofit base URL at the local backend replacement, so the splash's user
        // refresh gets that server's answer.
        SleepRetrofitManager.baseUrl = BackendReplacement.start()
        // Both the persisted flag and the in-memory flag are set, so the splash skips the dialog
        // whichever one it reads.
        AppClient.sharedPf.setDataBoolean("isAgreement", true)
        AppClient.userData.isAgreement = true
        AppClient.userData.isLogin = true
        AppClient.userData.userid = "10001"
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        // Name and status are the backend replacement's answer for user 10001.
        assertEquals("衣橱用户", AppClient.userData.userName)
        assertEquals(0, AppClient.userData.status)
        // The refreshed user is also written to sharedPf under userData, so it outlasts a restart.
        assertTrue(AppClient.sharedPf.getDataString("userData").contains("衣橱用户"))
    }

    @Test
    fun refusingTheAgreementClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        agreementDialog().tvRefuse.performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AppClient.sharedPf.getDataBoolean("isAgreement"))
        // Queued work runs before the check, so a deferred start would still be caught.
        idle()
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreementLinksOpenTheUserAndPrivacyPagesAndTheDialogStays() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = agreementDialog()
        // Each link is clicked in turn; its intent is popped from the splash's queue and used to
        // build the page, and the page title shows which agreement it opened.
        val titles = listOf(dialog.tvUserAgreement, dialog.tvPrivateAgreement).map { link ->
            link.performClick()
            val intent = shadowOf(splash).nextStartedActivity
            assertEquals(AgreementActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
            page.binding.llTitle.titleView.text.toString()
        }
        // Order matters: the user-agreement link opens the first title and the privacy link the
        // second.
        assertEquals(listOf("用户协议", "隐私协议"), titles)
        // Opening either page leaves the dialog showing and the splash alive.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun mainScreenTabsSwitchIconsAndTheReminderStaysUntilAcknowledged() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val tabs = main.binding.tabLayout
        // Icons sit in each tab's custom view; the drawable's shadow records the resource id it
        // was created from, which tells the selected and unselected variants apart.
        fun icon(i: Int) = ItemHomeBinding.bind(tabs.getTabAt(i)!!.customView!!).ivTabIcon.drawable
        fun iconRes(i: Int) = shadowOf(icon(i)).createdFromResId
        assertEquals(5, tabs.tabCount)
        // Tab 0 starts selected, so it shows its _s icon while tab 2 shows its plain one.
        assertEquals(R.mipmap.icon_tab_chaoxi_s, iconRes(0))
        assertEquals(R.mipmap.icon_tab_tianqi, iconRes(2))
        // Selecting tab 2 swaps both icons and moves the ViewPager to page 2.
        tabs.getTabAt(2)!!.select()
        idle()
        assertEquals(R.mipmap.icon_tab_chaoxi, iconRes(0))
        assertEquals(R.mipmap.icon_tab_tianqi_pre, iconRes(2))
        assertEquals(2, main.binding.vpViewPage.currentItem)

        // Closing the reminder another way keeps it for the next launch; "我已知晓" ends it.
        val prefs = main.getSharedPreferences("isfirst", Context.MODE_PRIVATE)
        // Dismissing is not the confirm button, so isfirstser stays true and the next MainActivity
        // shows the reminder again.
        reminder(main).dismiss()
        idle()
        assertTrue(prefs.getBoolean("isfirstser", true))
        // A new MainActivity reads the same isfirst preference file.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val confirm = reminder(second).requireView().findViewById<TextView>(R.id.tvDialogConfirm)
        assertEquals("我已知晓", confirm.text.toString())
        // Confirming writes isfirstser as false, so the third MainActivity adds no reminder
        // fragment.
        confirm.performClick()
        idle()
        assertFalse(prefs.getBoolean("isfirstser", true))
        val third = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertNull(third.supportFragmentManager.findFragmentByTag(UserDialog::class.java.name))
    }

    @Test
    fun backOnTheMainScreenClosesTheApp() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // One back press is enough: isFinishing is true right after it, without idling the looper.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /**
     * Finds the reminder by its fragment tag, the UserDialog class name, and checks its uninstall
     * warning and that its icon has a drawable before returning it. The cast throws if no fragment
     * has that tag.
     */
    private fun reminder(main: MainActivity): DialogFragment {
        val dialog = main.supportFragmentManager.findFragmentByTag(UserDialog::class.java.name) as DialogFragment
        val content = dialog.requireView().findViewById<TextView>(R.id.tvDialogContent).text.toString()
        assertEquals("卸载软件会导致已添加的单品和穿搭失效，请谨慎卸载。", content)
        assertTrue(dialog.requireView().findViewById<ImageView>(R.id.ivDialogIcon).drawable != null)
        return dialog
    }

    /**
     * Two separate classes are needed because EventBus addresses receivers by class name. Each
     * receiver records every payload it is handed and ignores the names and the number.
     */
    class ReceiverA : EventBusInterface {
        val got = ArrayList<Any>()
        override fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int) {
            got.add(data)
        }
    }

    class ReceiverB : EventBusInterface {
        val got = ArrayList<Any>()
        override fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int) {
            got.add(data)
        }
    }

    @Test
    fun eventBusDeliversByClassNameAndHoldsEventsUntilTheScreenIsInFront() {
        val a = ReceiverA()
        val b = ReceiverB()
        EventBus.registerClass(a)
        // Registering a twice still leads to a single "now" in a.got below, so a duplicate
        // registration is not delivered twice.
        EventBus.registerClass(a)
        EventBus.registerClass(b)
        // The desk names a class that is neither receiver, so neither one is in front.
        EventBus.setReceptionDesk("some.OtherScreen")

        // true delivers at once even though ReceiverA is not at the desk; b gets nothing because
        // only the named class receives.
        EventBus.postData("now", ReceiverA::class.java.name, true)
        assertEquals(listOf<Any>("now"), a.got)
        assertTrue(b.got.isEmpty())

        // Not in front: held until that class name is at the reception desk.
        EventBus.postData("later", ReceiverB::class.java.name)
        // Without that flag the event is held.
        assertTrue(b.got.isEmpty())
        // Moving the desk to ReceiverB's name releases the held event before this call returns.
        EventBus.setReceptionDesk(ReceiverB::class.java.name)
        assertEquals(listOf<Any>("later"), b.got)

        // After unregistering, an immediate post to ReceiverA reaches no one.
        EventBus.unregisterClass(a)
        EventBus.postData("gone", ReceiverA::class.java.name, true)
        assertEquals(listOf<Any>("now"), a.got)
        // b is unregistered as well, so it does not stay in the global registry.
        EventBus.unregisterClass(b)
    }

    @Test
    fun quickClicksAreDroppedAndExtrasAreReadByPosition() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The argument is the click time in ms. 10 000 is accepted; 10 500 is 500 ms later and
        // dropped; 10 600 is accepted, 600 ms after 10 000. So a dropped click does not reset the
        // reference, and the window is at least 500 ms and under 600 ms.
        assertFalse(splash.isQuicklyOnClick(10_000))
        assertTrue(splash.isQuicklyOnClick(10_500))
        assertFalse(splash.isQuicklyOnClick(10_600))

        // Extras are passed by position; the page reads them back by index and gets null past the
        // last one.
        splash.startActivity(AgreementActivity::class.java, true, "b", 3)
        val page = Robolectric.buildActivity(AgreementActivity::class.java, shadowOf(splash).nextStartedActivity)
            .setup().get()
        assertEquals(listOf<Any?>(true, "b", 3, null), (0..3).map { page.getBundleData(it) })

        // A finished screen takes no clicks.
        page.finish()
        // Once finishing, even a click far outside the window counts as quick and is dropped.
        assertTrue(page.isQuicklyOnClick(99_000))
    }
}
