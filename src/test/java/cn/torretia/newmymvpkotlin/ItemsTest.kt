/*
 * Walks the wardrobe screens from end to end on real files in the app's files folder. Item
 * categories are folders under Single/单品 and outfits are folders under Cloth/穿搭, and each test
 * writes its own PNGs there before it opens a screen. Screens open through start, which records
 * every controller so that tearDown can close them in reverse order. After clicks the tests idle
 * or poll with waitFor, because loads, thumbnails, saves, moves and exports report back through
 * the main looper. rows lays a RecyclerView out at a large fixed size before reading its children,
 * and the name-based helpers use rows to find a category by its tvPrivateName text. The later
 * tests cover the refusals: empty and duplicate names, the free user's item limit, moves with no
 * target or the same target, and an export whose Camera path is a plain file.
 */
package cn.torretia.newmymvpkotlin

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.torretia.newmymvpkotlin.activity.ClothActivity
import cn.torretia.newmymvpkotlin.activity.ClothEditActivity
import cn.torretia.newmymvpkotlin.activity.CollocationActivity
import cn.torretia.newmymvpkotlin.activity.CutoutActivity
import cn.torretia.newmymvpkotlin.activity.MainActivity
import cn.torretia.newmymvpkotlin.activity.SafeActivity
import cn.torretia.newmymvpkotlin.activity.SafeAddContentActivity
import cn.torretia.newmymvpkotlin.activity.SingleAddActivity
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.dialog.ChooseDialog
import cn.torretia.newmymvpkotlin.dialog.DeleteDialog
import cn.torretia.newmymvpkotlin.dialog.InputNameDialog
import cn.torretia.newmymvpkotlin.dialog.MoveDialog
import cn.torretia.newmymvpkotlin.dialog.PreviewDialog
import cn.torretia.newmymvpkotlin.dialog.PrivateToastDialog
import cn.torretia.newmymvpkotlin.dialog.SafeReNameDialog
import cn.torretia.newmymvpkotlin.dialog.UserDialog
import cn.torretia.newmymvpkotlin.fragment.ClothChildFragment
import cn.torretia.newmymvpkotlin.fragment.ClothFragment
import cn.torretia.newmymvpkotlin.fragment.SafeChildFragment
import cn.torretia.newmymvpkotlin.fragment.SafeFragment
import cn.torretia.newmymvpkotlin.tool.MyBundleData
import cn.torretia.newmymvpkotlin.tool.SafeTool
import java.io.File
import kotlin.random.Random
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Items and outfits on pictures each test makes, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ItemsTest {
    /**
     * A getter, so each access reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every started activity, in start order. tearDown walks this list backwards so the later
     * screens close first.
     */
    private val controllers = ArrayList<ActivityController<*>>()
    /**
     * The root folder whose subfolders are the item categories. Its entries are counted and
     * checked by name.
     */
    private val single get() = File(app.filesDir, "Single/单品")

    @Before
    fun setUp() {
        // Granting these lets the picker and camera paths run without a permission prompt.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA
        )
        // The uninstall reminder of the main screen is another area's; it is taken as read.
        app.getSharedPreferences("isfirst", Context.MODE_PRIVATE).edit().putBoolean("isfirstser", false).commit()
    }

    @After
    fun tearDown() {
        // runCatching means an activity that the test already finished, or that fails to close,
        // does not stop the others from closing.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    @Test
    fun itemCategories_noticeListCreateRenameDeleteOpen() {
        // After this call the category list shows the seven names checked below.
        SafeTool.findPath(app)
        // Four pictures in 上装 make its row read "4个".
        repeat(4) { picture(File(single, "上装/t$it.png"), it) }
        val main = start(MainActivity::class.java).get()

        // On this fresh main screen the latest dialog is the privacy notice. Confirming it stores
        // isPrivate as true.
        val notice = ShadowDialog.getLatestDialog() as PrivateToastDialog
        notice.tap(R.id.tvItemOk)
        assertTrue(AppClient.sharedPf.getDataBoolean("isPrivate"))

        val child = fragment<SafeChildFragment>(main)
        val list = child.requireView() as RecyclerView
        // Both sides are sorted, so only the set of names matters, not the row order.
        assertEquals(listOf("无分类", "内衣", "上装", "下装", "鞋子", "包包", "配饰").sorted(), names(list).sorted())
        assertEquals("4个", row(list, "上装").findViewById<TextView>(R.id.tvPrivateSize).text)
        // 鞋子 is listed even though it holds no pictures, and shows "0个".
        assertEquals("0个", row(list, "鞋子").findViewById<TextView>(R.id.tvPrivateSize).text)

        val add = fragment<SafeFragment>(main).requireView().findViewById<View>(R.id.ivAddPath)
        add.performClick()
        idle()
        // The member dialog is added under its class name as tag, in the child fragment's own
        // manager.
        val vip = child.childFragmentManager.findFragmentByTag(UserDialog::class.java.name) as UserDialog
        assertEquals("新增自定义分类为会员功能，开通会员，体验更多特权", vip.requireArguments().getString("content"))
        vip.dismiss()

        // status 1 makes the user a member for the rest of this test, which allows custom
        // categories.
        AppClient.userData.status = 1
        add.performClick()
        // A new category appears both as a folder and as a row.
        enter<InputNameDialog>(R.id.edInputName, "外套")
        assertTrue(File(single, "外套").isDirectory)
        assertTrue("外套" in names(list))

        // The row's menu offers rename. Renaming moves the folder, so the old name disappears from
        // disk and from the list.
        more(list, "外套")
        dialog<ChooseDialog>().tap(R.id.tvChooseRename)
        enter<SafeReNameDialog>(R.id.edInPutName, "大衣")
        assertTrue(File(single, "大衣").isDirectory)
        assertFalse(File(single, "外套").exists())
        assertTrue("大衣" in names(list))

        // Waits until 上装's thumbnail is shown before deleting it. Only 上装 held pictures, so
        // afterwards every remaining row shows the no-data mark and has no thumbnail.
        waitFor { row(list, "上装").findViewById<ImageView>(R.id.ivPrivateImage).drawable != null }
        more(list, "上装")
        dialog<ChooseDialog>().tap(R.id.tvChooseDelete)
        dialog<DeleteDialog>().tap(R.id.tvItemOk)
        idle()
        assertFalse(File(single, "上装").exists())
        assertFalse("上装" in names(list))
        rows(list).forEach {
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.ivNoData).visibility)
            assertNull(it.findViewById<ImageView>(R.id.ivPrivateImage).drawable)
        }

        // Opening a row starts SafeActivity with the category's File under extra key "0".
        row(list, "下装").performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(SafeActivity::class.java.name, open.component!!.className)
        assertEquals(File(single, "下装"), open.extras!!.get("0"))
    }

    @Test
    fun itemsInACategory_previewAddThroughPickerAndCutoutDelete() {
        val folder = File(single, "上装")
        picture(File(folder, "a.png"), 1)
        picture(File(folder, "b.png"), 2)
        val controller = start(SafeActivity::class.java, folder)
        val safe = controller.get()
        // The grid holds one entry per picture in the folder.
        assertEquals(2, grid(safe).adapter!!.itemCount)

        // Outside edit mode, tapping a picture opens the preview.
        rows(grid(safe))[0].tap(R.id.ivImage)
        previewShowsPicture()

        // A picture in the cache folder is handed back as the chooser result, as if the user had
        // picked it.
        val picked = picture(File(app.cacheDir, "picked.png"), 3)
        safe.tap(R.id.tvTabAdd)
        val chooser = shadowOf(safe).nextStartedActivityForResult
        shadowOf(safe).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        idle()
        // A picked picture goes to CutoutActivity before it is stored.
        val cut = shadowOf(safe).nextStartedActivity
        assertEquals(CutoutActivity::class.java.name, cut.component!!.className)
        // The list screen is paused while the cutout runs and resumed after the save. The grid is
        // read again after the resume.
        controller.pause()
        val cutout = start(CutoutActivity::class.java, cut).get()
        cutout.tap(R.id.tvCutoutSave)
        assertTrue(cutout.isFinishing)
        // The save writes a third file into the category folder and closes the cutout.
        assertEquals(3, folder.listFiles()!!.size)
        controller.resume()
        idle()
        assertEquals(3, grid(safe).adapter!!.itemCount)

        // Entering edit mode starts with nothing ticked.
        safe.tap(R.id.tvEditSafe)
        assertEquals(0, ticked(grid(safe)))
        // In edit mode, tapping a picture ticks it instead of previewing it.
        rows(grid(safe))[0].tap(R.id.ivImage)
        safe.tap(R.id.tvTabDelete)
        dialog<DeleteDialog>().tap(R.id.tvItemOk)
        idle()
        assertEquals(2, grid(safe).adapter!!.itemCount)
        assertEquals(2, folder.listFiles()!!.size)
        // The delete removes the ticked file and clears the remaining ticks.
        assertEquals(0, ticked(grid(safe)))

        // Tick, leave edit mode and enter it again: nothing stays ticked. The next delete
        // therefore removes only the row ticked after re-entry.
        rows(grid(safe))[0].tap(R.id.ivImage)
        safe.tap(R.id.tvEditSafe)
        safe.tap(R.id.tvEditSafe)
        assertEquals(0, ticked(grid(safe)))
        rows(grid(safe))[1].tap(R.id.ivImage)
        safe.tap(R.id.tvTabDelete)
        dialog<DeleteDialog>().tap(R.id.tvItemOk)
        idle()
        assertEquals(1, folder.listFiles()!!.size)
    }

    @Test
    fun outfitCategories_listCreateAndOpen() {
        // Marking the notice as accepted keeps it from covering the main screen.
        AppClient.sharedPf.setDataBoolean("isPrivate", true)
        // After this call the outfit list shows the six names checked below.
        SafeTool.findClothPath(app)
        val cloth = File(app.filesDir, "Cloth/穿搭")
        // One picture in 工作 gives its row "1个".
        picture(File(cloth, "工作/o.jpg"), 1)
        val main = start(MainActivity::class.java).get()
        // Tab 1 holds the outfit categories.
        main.binding.tabLayout.getTabAt(1)!!.view.performClick()
        idle()

        val child = fragment<ClothChildFragment>(main)
        val list = child.requireView() as RecyclerView
        assertEquals(listOf("无分类", "工作", "休闲", "派对", "运动", "度假").sorted(), names(list).sorted())
        assertEquals("1个", row(list, "工作").findViewById<TextView>(R.id.tvPrivateSize).text)

        AppClient.userData.status = 1
        fragment<ClothFragment>(main).requireView().tap(R.id.ivAddPath)
        enter<InputNameDialog>(R.id.edInputName, "约会")
        assertTrue(File(cloth, "约会").isDirectory)

        row(list, "工作").performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(ClothActivity::class.java.name, open.component!!.className)
        // Opening an outfit category starts ClothActivity with the folder File under "0".
        assertEquals(File(cloth, "工作"), open.extras!!.get("0"))
    }

    @Test
    fun outfit_pickItemsArrangeSaveShow() {
        // One item sits in each of two categories, and the outfit folder starts empty.
        picture(File(single, "上装/shirt.png"), 1)
        picture(File(single, "下装/skirt.png"), 2)
        val outfit = File(app.filesDir, "Cloth/穿搭/工作").apply { mkdirs() }
        val controller = start(ClothActivity::class.java, outfit)
        val cloth = controller.get()

        cloth.tap(R.id.tvTabAdd)
        // The picture route leads to SafeAddContentActivity. Only the target of that route is
        // checked.
        ShadowDialog.getLatestDialog().tap(R.id.tvAddPicture)
        assertEquals(SafeAddContentActivity::class.java.name, shadowOf(cloth).nextStartedActivity.component!!.className)
        cloth.tap(R.id.tvTabAdd)
        // The single-item route is followed through the rest of the test.
        ShadowDialog.getLatestDialog().tap(R.id.tvAddSingle)
        val toSingle = shadowOf(cloth).nextStartedActivity
        assertEquals(SingleAddActivity::class.java.name, toSingle.component!!.className)
        controller.pause()

        val pick = start(SingleAddActivity::class.java, toSingle).get()
        val list = pick.findViewById<RecyclerView>(R.id.rvAddList)
        // The list gathers items from every category, so both pictures appear.
        waitFor { list.adapter!!.itemCount == 2 }
        // Waits until no thread named by the default executor thread factory is alive, so
        // background loading has ended before the taps.
        waitFor { Thread.getAllStackTraces().keys.none { it.name.startsWith("pool-") } }
        // Ticks both items, which are then passed on to the arranging screen.
        rows(list).forEach { it.tap(R.id.ivImage) }
        pick.tap(R.id.llContentAdd)
        val toArrange = shadowOf(pick).nextStartedActivity
        assertEquals(CollocationActivity::class.java.name, toArrange.component!!.className)

        val arrange = start(CollocationActivity::class.java, toArrange).get()
        // Each chosen item is placed as one child of the drawing area.
        assertEquals(2, arrange.findViewById<ViewGroup>(R.id.drawContainer).childCount)
        arrange.tap(R.id.tvEditSave)
        var shown: Intent? = null
        // The save ends on another thread, so the polling keeps taking the next started intent
        // until one appears.
        waitFor { shown = shadowOf(arrange).nextStartedActivity; shown != null }
        assertEquals(ClothEditActivity::class.java.name, shown!!.component!!.className)
        // The saved file path comes back under modifiedPath. It must sit in the outfit folder and
        // decode to a picture with a width.
        val saved = File(shown!!.getStringExtra("modifiedPath")!!)
        assertEquals(outfit, saved.parentFile)
        assertTrue(saved.inputStream().use { BitmapFactory.decodeStream(it) }.width > 0)
        // The same arranging screen is opened with the saved File added under extra "1". Its save
        // is refused with a toast and opens nothing.
        val unsaved = start(CollocationActivity::class.java, Intent(toArrange).putExtra("1", saved)).get()
        unsaved.tap(R.id.tvEditSave)
        waitFor { toast() == "保存失败，请稍后再试" }
        assertNull(shadowOf(unsaved).nextStartedActivity)

        val edit = start(ClothEditActivity::class.java, shown).get()
        // Confirming the edit closes the screen. The outfit list is read again after ClothActivity
        // resumes.
        edit.tap(R.id.tvClothEditOk)
        assertTrue(edit.isFinishing)
        controller.resume()
        idle()
        assertEquals(1, grid(cloth).adapter!!.itemCount)

        val row = rows(grid(cloth))[0]
        row.tap(R.id.ivImage)
        previewShowsPicture()
        // Entering edit mode on the outfit grid also starts with nothing ticked.
        cloth.tap(R.id.tvEditSafe)
        assertEquals(0, ticked(grid(cloth)))
        row.tap(R.id.ivImage)
        cloth.tap(R.id.tvTabDelete)
        dialog<DeleteDialog>().tap(R.id.tvItemOk)
        idle()
        // Deleting the only outfit leaves its folder empty.
        assertEquals(0, outfit.listFiles()!!.size)
        cloth.tap(R.id.tvEditSafe)
        // Leaving edit mode restores the 编辑 label and shows the add tab again.
        assertEquals("编辑", cloth.findViewById<TextView>(R.id.tvEditSafe).text)
        assertTrue(cloth.findViewById<View>(R.id.tvTabAdd).isShown)
    }

    @Test
    fun categoryNames_emptyAndSameNameRefused() {
        // The notice is accepted and the user is a member, so only the name rules can refuse.
        AppClient.sharedPf.setDataBoolean("isPrivate", true)
        AppClient.userData.status = 1
        SafeTool.findPath(app)
        val main = start(MainActivity::class.java).get()
        val list = fragment<SafeChildFragment>(main).requireView() as RecyclerView
        val add = fragment<SafeFragment>(main).requireView().findViewById<View>(R.id.ivAddPath)

        add.performClick()
        // An empty name is refused before any folder check.
        enter<InputNameDialog>(R.id.edInputName, "")
        assertEquals("请输入名称", toast())
        add.performClick()
        // A name that already exists as a category folder is refused.
        enter<InputNameDialog>(R.id.edInputName, "鞋子")
        assertEquals("无法创建同名文件夹，换一个名称试试吧！", toast())

        more(list, "鞋子")
        dialog<ChooseDialog>().tap(R.id.tvChooseRename)
        // After a refusal the rename dialog is still the latest dialog, so enter types into it
        // again.
        enter<SafeReNameDialog>(R.id.edInPutName, "")
        assertEquals("请输入名称", toast())
        // Renaming to the current name is refused with its own message.
        enter<SafeReNameDialog>(R.id.edInPutName, "鞋子")
        assertEquals("请输入不同的文件夹名", toast())
        // Still seven folders: nothing was created or renamed.
        assertEquals(7, single.listFiles()!!.size)
        assertTrue(File(single, "鞋子").isDirectory)
    }

    @Test
    fun freeUserStopsAtThreeItems_membersGoOn_emptyFolderHasNothingToEdit() {
        // An empty category has nothing to edit, so the edit tap only shows a toast.
        val empty = start(SafeActivity::class.java, File(single, "内衣").apply { mkdirs() }).get()
        empty.tap(R.id.tvEditSafe)
        assertEquals("没有资源可以编辑呢,快去添加再来处理吧！", toast())

        val folder = File(single, "上装")
        // Three items reach the free user's limit in this category.
        repeat(3) { picture(File(folder, "p$it.png"), it) }
        val safe = start(SafeActivity::class.java, folder).get()
        safe.tap(R.id.tvTabAdd)
        idle()
        // The member prompt is added under its class name in the activity's own manager, and no
        // chooser is started.
        val vip = safe.supportFragmentManager.findFragmentByTag(UserDialog::class.java.name) as UserDialog
        assertEquals("新增搭配为会员功能，开通会员，体验更多特权", vip.requireArguments().getString("content"))
        assertNull(shadowOf(safe).nextStartedActivityForResult)
        vip.dismiss()

        AppClient.userData.status = 1
        safe.tap(R.id.tvTabAdd)
        // Once the user is a member, the add tap opens the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(safe).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun moveRefusesNoFolderAndTheSameFolder_thenMoves() {
        val folder = File(single, "上装")
        File(single, "下装").mkdirs()
        val moved = picture(File(folder, "m.png"), 1)
        val safe = start(SafeActivity::class.java, folder).get()
        safe.tap(R.id.tvEditSafe)
        // Moving with nothing ticked is refused. The message names the current category.
        safe.tap(R.id.tvTabMove)
        assertEquals("快去选择上装，再来处理吧！", toast())
        rows(grid(safe))[0].tap(R.id.ivImage)
        safe.tap(R.id.tvTabMove)

        val move = dialog<MoveDialog>()
        val ok = move.findViewById<View>(R.id.tvItemOk)
        // OK with no target chosen is refused.
        ok.performClick()
        assertEquals("请选择一个目录吧！", toast())
        val targets = rows(move.findViewById(R.id.rvMoveList))
        // Choosing the folder the file is already in is refused, and the file stays where it is.
        targets.first { it.findViewById<TextView>(R.id.tvMoveName).text == "上装" }.performClick()
        ok.performClick()
        assertEquals("不可以选择与文件相同的文件夹哦，换其他文件夹试试吧！", toast())
        assertTrue(moved.exists())

        // A different target moves the file. The dialog closes once the move is done.
        targets.first { it.findViewById<TextView>(R.id.tvMoveName).text == "下装" }.performClick()
        ok.performClick()
        waitFor { !move.isShowing }
        assertFalse(moved.exists())
        assertTrue(File(single, "下装/m.png").exists())
        // The grid empties, and leaving edit mode shows the add tab again.
        assertEquals(0, grid(safe).adapter!!.itemCount)
        safe.tap(R.id.tvEditSafe)
        assertTrue(safe.findViewById<View>(R.id.tvTabAdd).isShown)
    }

    @Test
    fun exportThatCannotCopyKeepsTheSource_thenPutsThePictureInTheGalleryAndDeletesTheSource() {
        val folder = File(single, "上装")
        val source = picture(File(folder, "e.png"), 1)
        // A plain file where DCIM/Camera should be means the export cannot use that path as a
        // folder.
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        camera.parentFile!!.mkdirs()
        camera.writeText("not a folder")
        val safe = start(SafeActivity::class.java, folder).get()
        safe.tap(R.id.tvEditSafe)
        rows(grid(safe))[0].tap(R.id.ivImage)
        safe.tap(R.id.tvTabExport)
        // The failed export shows its toast, keeps the source and leaves the grid unchanged.
        waitFor { toast() == "导出失败，请稍后再试" }
        assertTrue(source.exists())
        assertEquals(1, grid(safe).adapter!!.itemCount)

        // With the blocking file gone, the second export puts the picture into DCIM/Camera under
        // the same name and removes the source.
        camera.delete()
        rows(grid(safe))[0].tap(R.id.ivImage)
        safe.tap(R.id.tvTabExport)
        val gallery = File(camera, "e.png")
        waitFor { toast() == "已经为您导出到相册,可前往查看。" }
        assertTrue(gallery.exists())
        assertFalse(source.exists())
    }

    /**
     * Records the controller for tearDown, runs setup, then idles so that posted work has run when
     * the screen is returned.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().also { idle() }

    /** Opens a screen with the extras the app gives it (BaseActivity.startActivity). */
    private fun <T : Activity> start(cls: Class<T>, folder: File) =
        start(cls, Intent(app, cls).putExtras(MyBundleData.setKeyData(folder)))

    /** The latest PreviewDialog's picture view gets a size and the picture; then it is closed. */
    private fun previewShowsPicture() {
        val preview = dialog<PreviewDialog>()
        val image = preview.findViewById<ImageView>(R.id.ivPreViewImage)
        // Waits until the picture view has been laid out with a width and has a drawable.
        waitFor { image.width > 0 && image.drawable != null }
        preview.dismiss()
    }

    /**
     * Three variants, so a tap by id reads the same on an activity, a view or a dialog.
     */
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Runs every task that is due now on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms and idles between checks. It fails with "timed out" if the condition is
     * still false after 15 s.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            idle()
        }
    }

    /** A 64x64 PNG of noise (well over the 1 KB the picture scan asks for). */
    private fun picture(file: File, seed: Int): File {
        file.parentFile!!.mkdirs()
        // Seeded, so a given seed always produces the same pixels.
        val random = Random(seed)
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        // Alpha is forced to 0xFF, so every pixel is opaque while the colour bits stay random.
        for (x in 0 until 64) for (y in 0 until 64) bitmap.setPixel(x, y, random.nextInt() or (0xFF shl 24))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private inline fun <reified T : Fragment> fragment(activity: FragmentActivity): T {
        // Idles first so pending fragment transactions have been committed.
        idle()
        // Searches the top-level fragments and one level of their children, then returns the first
        // fragment of the requested type.
        val all = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
        return all.filterIsInstance<T>().first()
    }

    private inline fun <reified T : Dialog> dialog(): T {
        idle()
        // The cast fails the test if the latest dialog is of another type.
        return ShadowDialog.getLatestDialog() as T
    }

    /** Types text into the latest dialog's field and presses its OK. */
    private inline fun <reified T : Dialog> enter(field: Int, text: String) {
        val dialog = dialog<T>()
        dialog.findViewById<EditText>(field).setText(text)
        dialog.tap(R.id.tvItemOk)
        idle()
    }

    private fun rows(list: RecyclerView): List<View> {
        idle()
        val parent = list.parent as View
        // A width of at least 720 px and a fixed height of 4000 px makes the RecyclerView bind
        // every row as a child, and not only the rows a small screen would show.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(maxOf(parent.width, 720), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Counts rows whose cbImageChoose is checked.
     */
    private fun ticked(list: RecyclerView) = rows(list).count { it.findViewById<CheckBox>(R.id.cbImageChoose).isChecked }

    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tvPrivateName).text.toString() }

    /**
     * Throws if no row carries that name, which fails the test.
     */
    private fun row(list: RecyclerView, name: String) =
        rows(list).first { it.findViewById<TextView>(R.id.tvPrivateName).text == name }

    private fun more(list: RecyclerView, name: String) {
        // Opens the row's menu, which then shows as the latest dialog.
        row(list, name).tap(R.id.tvPrivateMore)
        idle()
    }

    /** The category's picture grid (the screen shows a text instead while the folder is empty). */
    private fun grid(activity: Activity) = activity.findViewById<ViewGroup>(R.id.llContentAddView).getChildAt(0) as RecyclerView
}
