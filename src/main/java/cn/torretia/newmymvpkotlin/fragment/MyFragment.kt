/*
 * Embeds HomeFragment for the skin background and lists ten settings entries, each handled by its
 * position. The user header is refreshed on every resume and whenever loginCall reports true.
 * loginCall is a static hook that other screens can call; it is set in initData and cleared in
 * onDestroyView only if it is still this instance's. Withdrawing consent clears the stored flag
 * and finishes this activity and those below it in the task.
 */
package cn.torretia.newmymvpkotlin.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.VipActivity
import cn.torretia.newmymvpkotlin.activity.AboutActivity
import cn.torretia.newmymvpkotlin.activity.AdviceActivity
import cn.torretia.newmymvpkotlin.activity.AgreementActivity
import cn.torretia.newmymvpkotlin.activity.ClockActivity
import cn.torretia.newmymvpkotlin.activity.LoginActivity
import cn.torretia.newmymvpkotlin.activity.OpinionActivity
import cn.torretia.newmymvpkotlin.activity.ServiceH5Activity
import cn.torretia.newmymvpkotlin.activity.SkinActivity
import cn.torretia.newmymvpkotlin.activity.StatisticsActivity
import cn.torretia.newmymvpkotlin.adapter.SetAdapter
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.databinding.FragmentMyBinding
import cn.torretia.newmymvpkotlin.dialog.WithdrawDialog
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import cn.torretia.newmymvpkotlin.myinterface.TFInterface
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom
import cn.torretia.newmymvpkotlin.tool.GlideLoadingTool

/**
 * 我的：头像登录、会员入口、设置列表
 */
class MyFragment : BaseFragment<FragmentMyBinding>() {
    companion object {
        var loginCall: TFInterface? = null
    }

    /**
     * Positions here drive the when in initData. Inserting or reordering entries shifts every
     * branch after it, and the last entry, index 9, falls to else.
     */
    private val setList = mutableListOf(
        "更换皮肤", "专注时钟", "专注统计", "意见反馈", "提交建议",
        "联系客服", "用户协议", "隐私政策", "关于我们", "撤回同意"
    )

    override fun initData() {
        // Replaced on each view creation, so a recreated view gets a fresh HomeFragment in flSkin.
        childFragmentManager.beginTransaction().replace(R.id.flSkin, HomeFragment()).commit()
        binding.rvSetList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvSetList.adapter = SetAdapter(setList, ItemDataOnClickCustom { v, position, data ->
            when (position) {
                0 -> startActivity(SkinActivity::class.java)
                1 -> startActivity(ClockActivity::class.java)
                2 -> startActivity(StatisticsActivity::class.java)
                3 -> startActivity(AdviceActivity::class.java)
                4 -> startActivity(OpinionActivity::class.java)
                5 -> startActivity(ServiceH5Activity::class.java)
                // Position 6 (用户协议) passes true as the first extra, and position 7 (隐私政策) passes
                // false.
                6 -> startActivity(AgreementActivity::class.java, true)
                7 -> startActivity(AgreementActivity::class.java, false)
                8 -> startActivity(AboutActivity::class.java)
                else -> withdraw()
            }
        })
        loginCall = userCall
    }

    /**
     * If the caller reports false, the header is left as it is.
     */
    private val userCall = TFInterfaceCustom {
        if (it) showUser()
    }

    override fun initOnclick() {
        binding.ivHead.setOnClickListener {
            // Tapping the avatar while logged in does nothing.
            if (!AppClient.userData.isLogin) startActivity(LoginActivity::class.java)
        }
        binding.llVip.setOnClickListener {
            startActivity(VipActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        showUser()
    }

    private fun showUser() {
        val userData = AppClient.userData
        GlideLoadingTool.glideLoad(
            binding.ivHead,
            if (userData.isLogin) userData.avatar else R.mipmap.icon_touxiang,
            1000
        )
        binding.tvNickName.text = if (userData.isLogin) userData.userName else "未登录"
        binding.tvIsLogin.text =
            if (userData.isLogin) (if (userData.userType == 2) "微信登录" else "qq登录") else "点击头像登录"
        // status 0 hides the member icon. Any other value shows the icon and the member text.
        binding.ivVipIcon.visibility = if (userData.status == 0) View.GONE else View.VISIBLE
        binding.tvVip.text = if (userData.status == 0) "开通会员，解锁全部皮肤和功能" else "会员权益已开通"
    }

    /**
     * 撤回同意：确认两次后清除已同意状态并退出应用
     */
    private fun withdraw() {
        // Only a true answer acts. The flag is cleared both in memory and in shared preferences,
        // so the running state and the stored value both read false.
        WithdrawDialog(requireContext(), R.style.Dialog_Fullscreen).setMyCall(TFInterfaceCustom {
            if (it) {
                AppClient.userData.isAgreement = false
                AppClient.sharedPf.setDataBoolean("isAgreement", false)
                requireActivity().finishAffinity()
            }
        }).show()
    }

    override fun onDestroyView() {
        if (loginCall === userCall) loginCall = null
        super.onDestroyView()
    }
}
