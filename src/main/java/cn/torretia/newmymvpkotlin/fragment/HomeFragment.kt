/*
 * Shows the saved skin and publishes skinCall in the static homerSkinCall, so other screens can
 * change the skin while this view lives. Each change is stored before it is shown.
 */
package cn.torretia.newmymvpkotlin.fragment

import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.databinding.FragmentHomeBinding
import cn.torretia.newmymvpkotlin.myinterface.NumberInterface
import cn.torretia.newmymvpkotlin.myinterface.NumberInterfaceCustom
import cn.torretia.newmymvpkotlin.tool.SkinTool

/**
 * 皮肤背景：显示已保存的皮肤，换肤后立即显示并保存
 */
class HomeFragment : BaseFragment<FragmentHomeBinding>() {
    companion object {
        var homerSkinCall: NumberInterface? = null
    }

    override fun initData() {
        // The stored int is used as an index into SkinTool.skinList.
        showSkin(AppClient.sharedPf.getDataIntS("skin"))
        homerSkinCall = skinCall
    }

    private val skinCall = NumberInterfaceCustom {
        AppClient.sharedPf.setDataInts("skin", it)
        showSkin(it)
    }

    private fun showSkin(position: Int) {
        binding.ivSkin.setImageResource(SkinTool.skinList[position])
    }

    override fun onDestroyView() {
        // It is cleared only if it still points at this instance's callback, so a newer
        // HomeFragment's callback is kept.
        if (homerSkinCall === skinCall) homerSkinCall = null
        super.onDestroyView()
    }
}
