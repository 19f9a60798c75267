/*
 * Hosts a tab bar and a pager of folder pages, each page a SafeChildFragment bound to a folder
 * from SafeTool.findPath. The tab-binding callback restyles the tabs and remembers the selected
 * tab's title. The add button posts that title over EventBus, so the matching child page opens its
 * new-folder flow. A Boolean received on the bus decides whether the privacy dialog may appear
 * when the fragment becomes visible, and the tab tool is stopped when the view is destroyed.
 */
package cn.torretia.newmymvpkotlin.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.databinding.FragmentSafeBinding
import cn.torretia.newmymvpkotlin.databinding.ItemSafetextBinding
import cn.torretia.newmymvpkotlin.dialog.PrivateToastDialog
import cn.torretia.newmymvpkotlin.helper.ViewPageFrTabTool
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom
import cn.torretia.newmymvpkotlin.tool.SafeTool
import cn.qiutinghe.jieya.eventbustool.EventBus

class SafeFragment : BaseFragment<FragmentSafeBinding>() {

    private var viewTool: ViewPageFrTabTool<ItemSafetextBinding>? = null
    override fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int) {
        super.eventData(data, postName, sendName, eventNumber)
        // Only Boolean payloads are used; they switch the privacy dialog on or off.
        if (data is Boolean) {
            isOpen = data
        }
    }

    /**
     * Starts as a fixed default and is then replaced by the selected tab's title. Titles are
     * folder names, which SafeChildFragment compares against its own folder.
     */
    private var positionName = "单品"
    private var isOpen = true
    override fun initData() {
        val titles: ArrayList<String> = ArrayList()
        val fragments: ArrayList<Fragment> = ArrayList()

        val iterator = SafeTool.findPath(AppClient.appContext).iterator()
        // Uses only the first path found, so at most one tab is created; with no paths both lists
        // stay empty.
        if (iterator.hasNext()) {
            val file = iterator.next()
            titles.add(file.name)
            val safeChildFragment = SafeChildFragment()
            val args = Bundle()
            args.putSerializable("file", file)

            safeChildFragment.arguments = args
            fragments.add(safeChildFragment)
        }
        // Skipped when the fragment has no activity, which leaves viewTool null.
        activity?.apply {
            viewTool = ViewPageFrTabTool(
                supportFragmentManager,
                lifecycle,
                binding.tabLayout,
                binding.viewPage,
                { ItemSafetextBinding.inflate(layoutInflater) },
                { view: View,
                  isSelect: Boolean,
                  position: Int
                    ->
                    val itemSafetextBinding = ItemSafetextBinding.bind(view)
                    // Updated each time a selected tab is bound, so the add button targets the
                    // page that is currently shown.
                    if (isSelect) {
                        positionName = titles[position]
                    }
                    itemSafetextBinding.tvTitle.text =
                        titles[position]
                    // Selected tabs get larger yellow text and an outlined background; resource 0
                    // clears the background on the other tabs.
                    itemSafetextBinding.tvTitle.textSize = if (isSelect) 18f else 15f
                    itemSafetextBinding.tvTitle.setTextColor(
                        ContextCompat.getColor(
                            this@apply, if (!isSelect)
                                R.color.black
                            else R.color.yell
                        )
                    )
                    itemSafetextBinding.root.setBackgroundResource(
                        if (isSelect)
                            R.drawable.shape_yellow_stroke_qianse1
                        else 0
                    )
                }
            )
            viewTool?.setContent(fragments, titles)
        }




        binding.ivAddPath.setOnClickListener {
            // Addressed to SafeChildFragment's class name; the receiving page acts only if this
            // title equals its folder name.
            EventBus.postData(
                positionName,
                SafeChildFragment::class.java.name,
                true
            )
        }


    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The dialog keeps showing until the user accepts once; after that the stored flag
        // suppresses it.
        if (!AppClient.sharedPf.getDataBoolean("isPrivate")) {
            if (isVisibleToUser && activity != null && isOpen) {
                PrivateToastDialog(requireActivity()).setMyCall(
                    TFInterfaceCustom {
                        if (it) {
                            AppClient.sharedPf.setDataBoolean("isPrivate", true)
                        }
                    }).show()
            }
        }

    }

    override fun onDestroyView() {
        // Stopped before the base class tears the view down.
        viewTool?.setStop()
        super.onDestroyView()
    }


}
