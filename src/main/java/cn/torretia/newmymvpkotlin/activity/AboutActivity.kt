/*
 * Shows an about screen that sets a fixed version label and shows or hides the filing row
 * depending on AppConst.F_BeianCode. Its three link views share the base click handler, which
 * opens either the filing page or the agreement page.
 */
package cn.torretia.newmymvpkotlin.activity

import android.view.View
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityAboutBinding
import cn.torretia.newmymvpkotlin.tool.AppConst

class AboutActivity : BaseActivity<ActivityAboutBinding>() {
    override fun initOnclick() {
        // The back button has its own listener, so it skips the base class's 600 ms repeat-click
        // check.
        binding.backBtn.setOnClickListener { finish() }
    }

    override fun initData() {
        binding.tvServerCode.text = "版本号:6.5.5"
        // Routes these views to onMyClick through BaseActivity.onClick, so taps within 600 ms of
        // the last accepted one are ignored.
        setOnClickListener(binding.tvPrivateUrl, binding.tvUserUrl,binding.beian)
        // An empty code hides the whole filing row. Any other value is shown after a fixed prefix.
        if (AppConst.F_BeianCode==""){
            binding.beianLine.visibility = View.GONE
        }else{
            binding.beian.text = "ICP备案号:"+AppConst.F_BeianCode
        }
    }

    override fun onMyClick(v: View) {
        super.onMyClick(v)
        if (v.id == binding.beian.id){
            startActivity(BeianUrlActivity::class.java)

        }else{
            // Puts true in the first bundle slot for the user-agreement link and false for the
            // privacy link. AgreementActivity reads slot 0 to choose its title and URL.
            startActivity(AgreementActivity::class.java, v.id == binding.tvUserUrl.id
            )
        }
    }
}
