/*
 * Checks a submitted opinion: both the text and the phone fields must be filled in, and the text
 * must differ from the last accepted text. Accepted values are kept in the two fields.
 */
package cn.torretia.newmymvpkotlin.activity

import android.view.View

import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.databinding.ActivityOpinionBinding
import cn.torretia.newmymvpkotlin.tool.ToastShow

class OpinionActivity : BaseActivity<ActivityOpinionBinding>() {
    override fun initData() {
    }

    override fun initOnclick() {
        setOnClickListener(binding.tvPostOk)
    }
    /**
     * This starts empty, but empty input is rejected before the comparison, so the first filled-in
     * submission always passes the duplicate check.
     */
    private var content = ""
    private var phone = ""
    override fun onMyClick(v: View) {
        super.onMyClick(v)
        val myContent = binding.tvOpinionContent.text.toString()
        val myPhone = binding.tvOpinionPhone.text.toString()
        if (myContent.isNotEmpty() && myPhone.isNotEmpty()){
            if (myContent == content){
                ToastShow.showToast("请输入不同的建议哦！")
            }else{
                content = myContent
                phone = myPhone
            }
        }else{
            ToastShow.showToast("请输入完整信息！")
        }
    }

}
