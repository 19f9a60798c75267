/*
 * Hosts the cloth section as a tabbed pager with one ClothChildFragment per tab, and gives each
 * its directory as a Serializable "file" argument. The tab callback restyles the selected tab and
 * stores its title in positionName. The add button posts that title over EventBus to
 * ClothChildFragment, which opens the new-folder flow when the title equals its directory name. A
 * Boolean event sets isOpen, which controls whether the privacy dialog appears when the page
 * becomes visible.
 */
package cn.torretia.newmymvpkotlin.fragment

import android.os.Bundle
import androidx.core.content.ContextCompat
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.databinding.FragmentClothBinding
import cn.torretia.newmymvpkotlin.databinding.ItemSafetextBinding
import cn.torretia.newmymvpkotlin.dialog.PrivateToastDialog
import cn.torretia.newmymvpkotlin.helper.ViewPageFrTabTool
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom
import cn.torretia.newmymvpkotlin.tool.SafeTool
import cn.qiutinghe.jieya.eventbustool.EventBus

class ClothFragment : BaseFragment<FragmentClothBinding>() {
    private var viewTool:ViewPageFrTabTool<ItemSafetextBinding>?=null
    /**
     * Keeps this default until a tab is selected; posting it then creates nothing unless a child
     * directory has this exact name.
     */
    private var positionName="穿搭"
    private var isOpen=true
    override fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int) {
        super.eventData(data, postName, sendName, eventNumber)
        when(data){
            is Boolean->isOpen=data
        }
    }
    override fun initData() {
        val titles= mutableListOf<String>()
        val childList= mutableListOf<ClothChildFragment>()
        // only the first cloth path gets a tab
        SafeTool.findClothPath(AppClient.appContext).firstOrNull()?.let {
            titles.add(it.name)
            val fragment=ClothChildFragment().apply {
                arguments=Bundle().apply {
                    putSerializable("file",it)
                }
            }
            childList.add(fragment)
        }
        activity?.apply {
            viewTool =ViewPageFrTabTool<ItemSafetextBinding>(supportFragmentManager,lifecycle,
                binding.tabLayout,binding.viewPage, { ItemSafetextBinding.inflate(layoutInflater) },
                { view , layoutIsSel:Boolean, index:Int ->
                    val safetextBinding=ItemSafetextBinding.bind(view)
                    // index points into titles, so titles and childList must stay in the same
                    // order.
                    if(layoutIsSel){  positionName=titles[index] }
                    safetextBinding.tvTitle.text= titles[index]
                    // A selected tab gets 18 text, yellow colour and the stroke background; other
                    // tabs get 15 text, black colour and background resource 0.
                    safetextBinding. tvTitle.textSize=if(layoutIsSel) 18f else 15f
                    safetextBinding.tvTitle.setTextColor(ContextCompat.getColor(this,if(layoutIsSel) R.color.yell else R.color.black))
                    safetextBinding.root.run {
                        setBackgroundResource(if(layoutIsSel) R.drawable.shape_yellow_stroke_qianse1 else 0)
                    }
                })
            viewTool?.setContent(childList,titles)
        }
        binding.ivAddPath.setOnClickListener {
            EventBus.postData(positionName, ClothChildFragment::class.java.name,true)
        }

    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The dialog appears only while "isPrivate" is false, the fragment is becoming visible and
        // attached to an activity, and no event has set isOpen to false.
        if(!AppClient.sharedPf.getDataBoolean("isPrivate")){
            if(isVisibleToUser&&activity!=null&&isOpen){
                PrivateToastDialog(requireActivity()).setMyCall(TFInterfaceCustom { }).show()
            }
        }

    }
    override fun onDestroyView() {
        // Stops the tab helper before the view is torn down.
        viewTool?.setStop()
        super.onDestroyView()

    }
}
