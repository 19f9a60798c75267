/*
 * Shows the login screen with two login buttons, two agreement links, a back button and an
 * agreement checkbox, and sends all their clicks through onMyClick. A login click goes ahead only
 * while the checkbox is checked: it opens a loading dialog and asks LoginPresenter to start. The
 * presenter answers through getSuccessful or getMessage, and both close the dialog. Results that
 * come back in onActivityResult are handed to the Tencent SDK with the presenter's listener.
 */
package cn.torretia.newmymvpkotlin.activity

import android.content.Intent
import android.view.View

import cn.torretia.newmymvpkotlin.base.BaseMVPActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityLoginBinding
import cn.torretia.newmymvpkotlin.fragment.MyFragment
import cn.torretia.newmymvpkotlin.presenter.LoginPresenter
import cn.torretia.newmymvpkotlin.tool.DialogManagerTool
import cn.torretia.newmymvpkotlin.tool.ToastShow

import com.tencent.tauth.Tencent

class LoginActivity : BaseMVPActivity<ActivityLoginBinding,String,LoginPresenter>() {
    override fun initOnclick() {
        setOnClickListener(binding.tvQQLogin,binding.tvWxLogin,
            binding.tvLoginUser,binding.tvLoginPrivate,binding.tvBackBtn
        )
    }

    override fun initData() {
    }

    override fun onMyClick(v: View) {
        super.onMyClick(v)
        if (v.id == binding.tvLoginUser.id){
            // The boolean picks which agreement AgreementActivity shows: true for the user
            // agreement link, false for the privacy link below.
            startActivity(AgreementActivity::class.java,true)
        }
        else if (v.id == binding.tvLoginPrivate.id){
            startActivity(AgreementActivity::class.java,false)
        }
        else if (v.id == binding.tvBackBtn.id){
            finish()
        }
        else if (binding.isAgreement.isChecked) {
            DialogManagerTool.openLoadingDialog(this, "正在为您登录中，请稍等！")
            presenter.startGetData(v.id == binding.tvWxLogin.id)
        }else{
            ToastShow.showToast("请同意用户协议和隐私协议哦")
        }
    }

    override fun getSuccessful(data: String) {
        DialogManagerTool.dismissLoadingDialog()
        // loginCall is nullable, so when nothing is registered the notice is skipped and the toast
        // and finish still run.
        MyFragment.loginCall?.tfChoose(true)
        ToastShow.showToast(data)
        finish()
    }

    override fun getMessage(message: String) {
        DialogManagerTool.dismissLoadingDialog()
        ToastShow.showToast(message)
    }


    /**
     * 授权回调请在Activity里调用
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only these two request codes are forwarded to the SDK; every result still reaches super
        // below.
        if (requestCode == 10102 || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, presenter.iUiListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
