/*
 * Exercises the mine tab and the screens it opens: news, login, membership payment, skins, web
 * pages and the dialog that withdraws consent. Before every test the app's network base URL is
 * pointed at BackendReplacement. Most steps build a screen with Robolectric, act on it, and then
 * read back the next started intent, the latest toast and shared preferences. tap waits past the
 * 600 ms click guard and then runs the main looper for 100 ms, while waitFor polls for results
 * that come from the backend or from timers. Login and member state are set directly on
 * AppClient.userData before the screen under test is built, and resetSettings restores the payment
 * answer and the AppConst switches that some tests change.
 */
package cn.torretia.newmymvpkotlin

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendReplacement
import cn.torretia.newmymvpkotlin.activity.AboutActivity
import cn.torretia.newmymvpkotlin.activity.AdviceActivity
import cn.torretia.newmymvpkotlin.activity.AgreementActivity
import cn.torretia.newmymvpkotlin.activity.BeianUrlActivity
import cn.torretia.newmymvpkotlin.activity.ClockActivity
import cn.torretia.newmymvpkotlin.activity.ContentFastionActivity
import cn.torretia.newmymvpkotlin.activity.LoginActivity
import cn.torretia.newmymvpkotlin.activity.MainActivity
import cn.torretia.newmymvpkotlin.activity.OpinionActivity
import cn.torretia.newmymvpkotlin.activity.ServiceH5Activity
import cn.torretia.newmymvpkotlin.activity.SkinActivity
import cn.torretia.newmymvpkotlin.activity.StatisticsActivity
import cn.torretia.newmymvpkotlin.activity.VipUrlActivity
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.databinding.ItemNewsBinding
import cn.torretia.newmymvpkotlin.databinding.ItemSkinBinding
import cn.torretia.newmymvpkotlin.dialog.VipDialogs
import cn.torretia.newmymvpkotlin.dialog.WithdrawDialog
import cn.torretia.newmymvpkotlin.fragment.ClothMassageFragment
import cn.torretia.newmymvpkotlin.fragment.HomeFragment
import cn.torretia.newmymvpkotlin.fragment.MyFragment
import cn.torretia.newmymvpkotlin.model.VipModel
import cn.torretia.newmymvpkotlin.myinterface.DataCallCustom
import cn.torretia.newmymvpkotlin.myinterface.NumberInterfaceCustom
import cn.torretia.newmymvpkotlin.sleepapi.SleepRetrofitManager
import cn.torretia.newmymvpkotlin.tool.AppConst
import cn.torretia.newmymvpkotlin.tool.AudioFocusTool
import cn.torretia.newmymvpkotlin.tool.HomeTimerTool
import cn.torretia.newmymvpkotlin.tool.IsNeedVipTool
import cn.torretia.newmymvpkotlin.tool.MyPayCenter
import cn.torretia.newmymvpkotlin.tool.serverh5tool.WebViewTool
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Mine tab, login, membership, news and the screens they open: one test per screen and for the helpers,
 * then the rules: VipActivity's pay gate, the skin lock, OpinionActivity's repeat check, WithdrawDialog's two steps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class MineTest {

    @Before
    fun pointTheAppAtTheBackendReplacement() {
        // start() returns the URL the app's requests are then sent to. It is set before any screen
        // is built.
        SleepRetrofitManager.baseUrl = BackendReplacement.start()
    }

    @After
    fun resetSettings() {
        // Restores the unpaid answer, turns payment confirm off and clears the filing code, so
        // later tests start from these values.
        MyPayCenter.answerPaid = false
        AppConst.F_PayConfirm = "0"
        AppConst.F_BeianCode = ""
    }

    /**
     * idleFor moves the main looper's clock ahead by 100 ms, which also runs delayed posts that
     * fall due in that window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Each call takes the next intent off the application's started list. It returns null once
     * none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Fails unless the next started intent targets cls. It returns the intent so its extras can be
     * read.
     */
    private fun assertStarted(cls: Class<*>): Intent {
        val intent = nextStarted()!!
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    /** BaseActivity drops a click that comes within 600 ms (wall clock) of the last one it took. */
    private fun tap(v: View) {
        // 610 ms is just past the 600 ms guard, so the click is taken.
        Thread.sleep(610)
        v.performClick()
        idle()
    }

    /**
     * Polls every 20 ms until the condition holds or the deadline passes, then asserts the
     * condition once more.
     */
    private fun waitFor(millis: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(done())
    }

    private fun rowOf(rv: RecyclerView, position: Int): View {
        // The holder only exists after a layout pass has bound that position, hence the wait.
        rv.scrollToPosition(position)
        waitFor { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tab(position: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Jumps without smooth scrolling, so the page is selected straight away.
        main.binding.vpViewPage.setCurrentItem(position, false)
        idle()
        return main
    }

    private fun mineTab(): Pair<MainActivity, MyFragment> {
        // Position 4 is the mine tab. single() fails unless exactly one MyFragment is attached.
        val main = tab(4)
        return main to main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
    }

    private fun skinOf(my: MyFragment): Int {
        // The skin is read from the HomeFragment nested in MyFragment, as the resource id its
        // drawable was created from.
        val home = my.childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        return shadowOf(home.binding.ivSkin.drawable).createdFromResId
    }

    @Test
    fun newsTabListsTheShippedItemsAndOpensEachPage() {
        val main = tab(3)
        val news = main.supportFragmentManager.fragments.filterIsInstance<ClothMassageFragment>().single()
        val rv = news.binding.rvNewsList
        // Three shipped news items. Row 1's page is news/2.html, so the file names count from 1.
        assertEquals(3, rv.adapter!!.itemCount)
        val row = ItemNewsBinding.bind(rowOf(rv, 1))
        assertEquals("三种颜色搞定一周穿搭", row.tvNewsTitle.text.toString())

        row.root.performClick()
        val page = Robolectric.buildActivity(ContentFastionActivity::class.java, assertStarted(ContentFastionActivity::class.java))
            .setup().get()
        assertEquals("资讯详情", page.binding.llTitle.titleView.text.toString())
        assertEquals("file:///android_asset/news/2.html", shadowOf(page.binding.wvAgreement).lastLoadedUrl)
    }

    @Test
    fun mineTabShowsTheLoginStateAndItsListOpensEveryScreen() {
        val (_, my) = mineTab()
        // With no login, the header asks the user to tap the avatar.
        assertEquals("未登录", my.binding.tvNickName.text.toString())
        assertEquals("点击头像登录", my.binding.tvIsLogin.text.toString())
        my.binding.ivHead.performClick()
        assertStarted(LoginActivity::class.java)
        my.binding.llVip.performClick()
        assertStarted(VipActivity::class.java)

        // The rows in list order, 0 to 8. AgreementActivity appears at 6 and at 7, and extra "0"
        // is true only for row 6.
        val screens = listOf(
            SkinActivity::class.java, ClockActivity::class.java, StatisticsActivity::class.java,
            AdviceActivity::class.java, OpinionActivity::class.java, ServiceH5Activity::class.java,
            AgreementActivity::class.java, AgreementActivity::class.java, AboutActivity::class.java
        )
        screens.forEachIndexed { i, cls ->
            rowOf(my.binding.rvSetList, i).performClick()
            val intent = assertStarted(cls)
            if (cls == AgreementActivity::class.java) assertEquals(i == 6, intent.extras!!.getBoolean("0"))
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
            // Each screen built from its row's intent stays open after setup.
            assertFalse(screen.isFinishing)
        }
        // Row 9 opens the withdraw-consent dialog.
        rowOf(my.binding.rvSetList, 9).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is WithdrawDialog)

        // A sign-in reported through loginCall refreshes the header at once.
        AppClient.userData.apply { isLogin = true; userName = "小衣"; userType = 2 }
        // loginCall is a static hook. Calling it with true makes the fragment re-read the user
        // data. With userType 2 the header shows the 微信登录 label.
        MyFragment.loginCall!!.tfChoose(true)
        assertEquals("小衣", my.binding.tvNickName.text.toString())
        assertEquals("微信登录", my.binding.tvIsLogin.text.toString())
    }

    @Test
    fun aboutHidesTheFilingLineUntilACodeIsSetAndFeedbackNeedsBothFields() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The filing line stays hidden while F_BeianCode is empty.
        assertEquals("版本号:6.5.5", about.binding.tvServerCode.text.toString())
        assertEquals(View.GONE, about.binding.beianLine.visibility)
        // AboutActivity reads the code when it is created, so a new instance is built after
        // setting it.
        AppConst.F_BeianCode = "京ICP备00000000号"
        val filed = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, filed.binding.beianLine.visibility)
        assertEquals("ICP备案号:京ICP备00000000号", filed.binding.beian.text.toString())
        tap(filed.binding.beian)
        // The filing number opens BeianUrlActivity. The privacy link opens AgreementActivity with
        // "0" set to false.
        assertStarted(BeianUrlActivity::class.java)
        tap(filed.binding.tvPrivateUrl)
        assertFalse(assertStarted(AgreementActivity::class.java).extras!!.getBoolean("0"))

        val advice = Robolectric.buildActivity(AdviceActivity::class.java).setup().get()
        tap(advice.binding.btConfirm)
        // The content is checked before the contact field. Once both are filled, a success toast
        // shows and the screen finishes.
        assertEquals("反馈内容不可为空", toast())
        advice.binding.etInputContent.setText("希望能按季节整理单品")
        tap(advice.binding.btConfirm)
        assertEquals("联系方式不可为空", toast())
        advice.binding.etInputContact.setText("13800000000")
        tap(advice.binding.btConfirm)
        assertEquals("反馈成功", toast())
        assertTrue(advice.isFinishing)
    }

    @Test
    fun loginNeedsTheAgreementBoxAndReportsTheSignInAnswers() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With the agreement box unchecked, no login route is tried and only the reminder shows.
        tap(login.binding.tvQQLogin)
        assertEquals("请同意用户协议和隐私协议哦", toast())

        login.binding.isAgreement.isChecked = true
        tap(login.binding.tvQQLogin)
        // Here both routes fail: the QQ call reports an error and WeChat is reported as not
        // installed. No login is recorded, and the screen stays open.
        assertEquals("QQ登录失败：无法登录QQ", toast())
        tap(login.binding.tvWxLogin)
        assertEquals("您还未安装微信客户端哦！", toast())
        assertFalse(AppClient.userData.isLogin)
        assertFalse(login.isFinishing)

        tap(login.binding.tvLoginUser)
        // The user-agreement link sets extra "0" to true.
        assertTrue(assertStarted(AgreementActivity::class.java).extras!!.getBoolean("0"))
    }

    @Test
    fun membershipListsBackendPricesAndAPaymentEndsUnpaid() {
        // A logged-in user passes the login check, so only the payment answer decides the result.
        AppClient.userData.isLogin = true
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val rv = vip.binding.recyclerViewVipPay
        // The price rows come from the backend. The first row is selected by default, which gives
        // 12 and goodsId 1.
        waitFor { rv.adapter?.itemCount == 3 }
        assertEquals("立即支付12元", vip.binding.tvPayOk.text.toString())
        assertEquals(1, VipModel.goodsId)

        // Choosing row 1 updates both the button price and VipModel.goodsId.
        rowOf(rv, 1).performClick()
        assertEquals("立即支付68元", vip.binding.tvPayOk.text.toString())
        assertEquals(2, VipModel.goodsId)
        // The two pay boxes act as one choice: ticking Alipay unticks WeChat.
        tap(vip.binding.cbAliPay)
        assertTrue(vip.binding.cbAliPay.isChecked)
        assertFalse(vip.binding.cbWxPay.isChecked)

        // With answerPaid false the result is a toast. Nothing is started and the member status
        // stays 0.
        tap(vip.binding.tvPayOk)
        assertEquals("支付未完成", toast())
        assertNull(nextStarted())
        assertEquals(0, AppClient.userData.status)

        // Only a paid answer (set here by the test) leads on to the success screen.
        MyPayCenter.answerPaid = true
        tap(vip.binding.tvPayOk)
        assertStarted(PaySuccessActivity::class.java)

        // The agreement link opens VipUrlActivity, which loads AppConst.userVip.
        tap(vip.binding.tvLoginUser)
        val page = Robolectric.buildActivity(VipUrlActivity::class.java, assertStarted(VipUrlActivity::class.java))
            .setup().get()
        assertEquals(AppConst.userVip, shadowOf(page.binding.wvAgreement).lastLoadedUrl)
    }

    @Test
    fun aMembersSkinChoiceIsAppliedAndKept() {
        // As a member, the user may pick any skin.
        AppClient.userData.status = 1
        val (_, my) = mineTab()
        assertEquals(R.drawable.shape_skin_1, skinOf(my))

        val skin = Robolectric.buildActivity(SkinActivity::class.java).setup().get()
        // Row 2 is shape_skin_3. Choosing it finishes the skin screen and changes the already open
        // mine tab.
        rowOf(skin.binding.rvSkinList, 2).performClick()
        assertTrue(skin.isFinishing)
        assertEquals(R.drawable.shape_skin_3, skinOf(my))

        // A freshly built main screen shows the same skin, so the choice has been stored.
        val (_, again) = mineTab()
        assertEquals(R.drawable.shape_skin_3, skinOf(again))
    }

    @Test
    fun helpersWorkWithTheirRealCollaborators() {
        // IsNeedVipTool: a free user gets the membership dialog, and going on ends at the billing stand-in, unpaid.
        Robolectric.buildActivity(AboutActivity::class.java).setup()
        // A free user gets false, and the membership dialog shows.
        assertFalse(IsNeedVipTool.isNeedVip())
        val dialog = ShadowDialog.getLatestDialog() as VipDialogs
        // Going on closes the dialog. No payment is made, so the status stays 0.
        dialog.binding.tvGoVip.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(0, AppClient.userData.status)

        // HomeTimerTool ticks through MyTimerTaskTool onto the main thread until stopped.
        val ticks = ArrayList<Long>()
        // Each tick hands a Long to the callback on the main thread. stopCall then ends the
        // ticking.
        HomeTimerTool.addCall(DataCallCustom { ticks += it })
        HomeTimerTool.timerStart()
        waitFor { ticks.isNotEmpty() }
        HomeTimerTool.stopCall()

        // Starts away from 0, so the assertion shows that the callback ran and passed 0 before
        // requestFocus returned.
        var focus = -9
        AudioFocusTool.requestFocus(NumberInterfaceCustom { focus = it })
        assertEquals(0, focus)
        AudioFocusTool.releaseAudioFocus()
    }

    @Test
    fun payingNeedsALoginAndTheAgreementWhenPaymentConfirmIsOn() {
        // "1" shows the agreement box and makes payment require both a login and the box.
        AppConst.F_PayConfirm = "1"
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        waitFor { vip.binding.recyclerViewVipPay.adapter?.itemCount == 3 }
        assertEquals(View.VISIBLE, vip.binding.isAgreement.visibility)

        // Without a login the tap shows a toast and opens LoginActivity.
        tap(vip.binding.tvPayOk)
        assertEquals("需要登录才能支付哦！", toast())
        assertStarted(LoginActivity::class.java)

        AppClient.userData.isLogin = true
        // Once logged in, the unchecked box is the next refusal. With both met, payment goes on
        // and ends unpaid.
        tap(vip.binding.tvPayOk)
        assertEquals("请先阅读并同意会员服务协议噢！", toast())
        vip.binding.isAgreement.isChecked = true
        tap(vip.binding.tvPayOk)
        assertEquals("支付未完成", toast())

        // With the confirm off ("0") the box is hidden and not needed.
        AppConst.F_PayConfirm = "0"
        // A new screen reads the switch at creation. With "0" the box is hidden and the tap goes
        // straight to payment.
        val plain = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        assertEquals(View.GONE, plain.binding.isAgreement.visibility)
        tap(plain.binding.tvPayOk)
        assertEquals("支付未完成", toast())
    }

    @Test
    fun forAFreeUserOnlyTheFirstSkinIsOpenAndTheOthersLeadToMembership() {
        // The mine tab is built first, so its skin can be read after the choice.
        val (_, my) = mineTab()
        val skin = Robolectric.buildActivity(SkinActivity::class.java).setup().get()
        val rv = skin.binding.rvSkinList
        // Row 0 is the free skin and shows no lock. Row 1 shows one.
        assertEquals(View.GONE, ItemSkinBinding.bind(rowOf(rv, 0)).ivItemState.visibility)
        val locked = ItemSkinBinding.bind(rowOf(rv, 1))
        assertEquals(View.VISIBLE, locked.ivItemState.visibility)
        // A row first bound to the free skin and then reused for a locked one shows the lock.
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Calling the adapter directly binds one holder twice, whatever rows RecyclerView happens
        // to recycle.
        val reused = adapter.onCreateViewHolder(rv, adapter.getItemViewType(0))
        adapter.onBindViewHolder(reused, 0)
        adapter.onBindViewHolder(reused, 1)
        assertEquals(View.VISIBLE, ItemSkinBinding.bind(reused.itemView).ivItemState.visibility)

        // A locked row opens the membership screen. The skin screen stays open and the stored skin
        // stays 0.
        locked.root.performClick()
        assertStarted(VipActivity::class.java)
        assertFalse(skin.isFinishing)
        assertEquals(0, AppClient.sharedPf.getDataIntS("skin"))

        // A stored value of 3 is set first. Choosing the free row then writes 0 back and shows
        // shape_skin_1.
        AppClient.sharedPf.setDataInts("skin", 3)
        rowOf(rv, 0).performClick()
        assertTrue(skin.isFinishing)
        assertEquals(R.drawable.shape_skin_1, skinOf(my))
        assertEquals(0, AppClient.sharedPf.getDataIntS("skin"))
    }

    @Test
    fun webPagesAnswerARefusedFileRequestAskForLocationOnTheScreenAndSurviveAMissingWeChat() {
        val page = Robolectric.buildActivity(ServiceH5Activity::class.java).setup().get()
        val web = page.binding.wvAgreement
        // The smallest params describing a single image request.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        // Starts as a non-null empty array, so a null afterwards proves the callback was given
        // null.
        var chosen: Array<Uri>? = arrayOf()
        shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { chosen = it }, params)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(chosen)

        var allowed: Boolean? = null
        // The prompt is a dialog on the screen. Its positive button grants location to the asking
        // page.
        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt("https://chat.example") { _, allow, _ -> allowed = allow }
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(true, allowed)

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        WebViewTool().setWebSite("https://pay.example").setUrl("https://pay.example", web)
        // The link is claimed as handled (true), and a toast explains that WeChat is missing.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"))
        assertEquals("未检测到微信客户端，请安装后重试。", toast())
    }

    @Test
    fun opinionsRefuseIncompleteInputAndTheSameTextTwice() {
        val opinion = Robolectric.buildActivity(OpinionActivity::class.java).setup().get()
        opinion.binding.tvOpinionContent.setText("希望增加按天气推荐穿搭")
        tap(opinion.binding.tvPostOk)
        // Content alone is refused. The phone field is required too.
        assertEquals("请输入完整信息！", toast())

        opinion.binding.tvOpinionPhone.setText("13800000000")
        // Resets the toasts, so a null afterwards means the accepted post showed none.
        ShadowToast.reset()
        tap(opinion.binding.tvPostOk)
        assertNull(toast())
        // Posting the same text again is refused.
        tap(opinion.binding.tvPostOk)
        assertEquals("请输入不同的建议哦！", toast())

        ShadowToast.reset()
        // A different text is accepted again without a toast.
        opinion.binding.tvOpinionContent.setText("希望单品可以加备注")
        tap(opinion.binding.tvPostOk)
        assertNull(toast())
    }

    @Test
    fun withdrawingConsentCountsDownAsksTwiceThenClearsTheAgreementAndLeaves() {
        // The agreement is set in both the preferences and the user data, and both are checked at
        // the end.
        AppClient.sharedPf.setDataBoolean("isAgreement", true)
        AppClient.userData.isAgreement = true
        val (main, my) = mineTab()

        // Cancelling keeps the agreement.
        rowOf(my.binding.rvSetList, 9).performClick()
        val first = ShadowDialog.getLatestDialog() as WithdrawDialog
        // tvBreak closes the dialog and keeps the agreement.
        first.binding.tvBreak.performClick()
        assertFalse(first.isShowing)
        assertTrue(AppClient.sharedPf.getDataBoolean("isAgreement"))

        rowOf(my.binding.rvSetList, 9).performClick()
        val dialog = ShadowDialog.getLatestDialog() as WithdrawDialog
        val b = dialog.binding
        assertEquals("撤回同意", b.tvDialogTitle.text.toString())
        // The first OK during the countdown changes nothing, and the title stays the same.
        b.tvOk.performClick()
        assertEquals("撤回同意", b.tvDialogTitle.text.toString())

        // Waits up to 15 s for the countdown to end, when the button reads 确定.
        waitFor(15_000) { b.tvOk.text.toString() == "确定" }
        // The second step only changes the title. The agreement is still stored.
        b.tvOk.performClick()
        assertEquals("无法继续使用应用", b.tvDialogTitle.text.toString())
        assertTrue(AppClient.sharedPf.getDataBoolean("isAgreement"))

        // The final OK clears the agreement in both places, closes the dialog and finishes the
        // main screen.
        b.tvOk.performClick()
        assertFalse(dialog.isShowing)
        assertFalse(AppClient.sharedPf.getDataBoolean("isAgreement"))
        assertFalse(AppClient.userData.isAgreement)
        assertTrue(main.isFinishing)
    }
}
