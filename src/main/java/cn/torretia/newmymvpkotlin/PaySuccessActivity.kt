/*
 * Confirmation screen after a payment: on load it calls UserHttpApiTool.info with a callback whose
 * body is empty, and its confirm button closes the screen.
 */
package cn.torretia.newmymvpkotlin

import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityPaySuccessBinding
import cn.torretia.newmymvpkotlin.myinterface.TFInterfaceCustom
import cn.torretia.newmymvpkotlin.tool.UserHttpApiTool

class PaySuccessActivity : BaseActivity<ActivityPaySuccessBinding>() {
    override fun initOnclick() {
        binding.tvPayOk.setOnClickListener{
            finish()
        }
    }

    override fun initData() {
        UserHttpApiTool.info(TFInterfaceCustom {

        })
    }
}
