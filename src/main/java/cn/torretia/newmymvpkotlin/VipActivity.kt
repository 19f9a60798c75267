/*
 * Membership purchase screen. At start-up it calls VipPresenter.startGetData with -1.
 * getSuccessful then opens PaySuccessActivity when the result equals the success text; any other
 * result is used as a VipData price list and shown in a three-column grid. Tapping a price updates
 * selectedPosition, the button label and VipModel.goodsId, then rebuilds the adapter. The two
 * payment checkboxes act as one choice stored in vipPayType, which the pay button sends to the
 * presenter. onResume reloads avatar, name and VIP state from AppClient.userData on every return.
 */
package cn.torretia.newmymvpkotlin

import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.GridLayoutManager

import cn.torretia.newmymvpkotlin.activity.AgreementActivity
import cn.torretia.newmymvpkotlin.activity.LoginActivity
import cn.torretia.newmymvpkotlin.activity.VipUrlActivity
import cn.torretia.newmymvpkotlin.adapter.PriceAdapter
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.base.BaseMVPActivity
import cn.torretia.newmymvpkotlin.data.VipData
import cn.torretia.newmymvpkotlin.databinding.ActivityVipBinding
import cn.torretia.newmymvpkotlin.model.VipModel
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import cn.torretia.newmymvpkotlin.myinterface.MyItemDecoration
import cn.torretia.newmymvpkotlin.presenter.VipPresenter
import cn.torretia.newmymvpkotlin.tool.AppConst
import cn.torretia.newmymvpkotlin.tool.DialogManagerTool
import cn.torretia.newmymvpkotlin.tool.GlideLoadingTool
import cn.torretia.newmymvpkotlin.tool.ToastShow
import cn.torretia.newmymvpkotlin.tool.showToast

class VipActivity : BaseMVPActivity<ActivityVipBinding, Any, VipPresenter>() {

    /**
     * Set only in getSuccessful. setAdapter and its click handler read it, so setAdapter must not
     * run before a list has arrived.
     */
    lateinit var priceKist: List<VipData>
    /**
     * Index of the highlighted price. It is passed to every new PriceAdapter so the highlight
     * survives each rebuild.
     */
    var selectedPosition =0
    /**
     * 1 when cbWxPay is the checked box, 2 for cbAliPay. It starts at 1 to match cbflage starting
     * on cbWxPay.
     */
    private var vipPayType = 1;
    /**
     * The currently checked payment box. onMyClick unchecks it before checking the tapped box.
     */
    private lateinit var cbflage: CheckBox

    override fun initOnclick() {
        try {
            // onMyClick matches four of these views by id. Its final branch handles the other two,
            // the payment checkboxes.
            setOnClickListener(
                binding.cbWxPay,
                binding.cbAliPay,
                binding.tvPayOk,
                binding.tvLoginUser,
                binding.tvLoginPrivate,
                binding.backBtn
            )
        }catch (error:Exception){
            showToast(error.toString())
        }

    }

    override fun initData() {
        try {
            cbflage = binding.cbWxPay
            // The pay button later calls the same method with vipPayType (1 or 2). Results come
            // back through getSuccessful or getMessage.
            presenter.startGetData(-1);
            binding.tvVipTitle.visibility =View.GONE;
            binding.recyclerViewVipPay.addItemDecoration(MyItemDecoration(10,10,10,10));
            // Opens login only when the user is signed out. A tap while logged in does nothing.
            binding.ivHead.setOnClickListener{
                if (!AppClient.userData.isLogin){
                    startActivity(LoginActivity::class.java);
                }
            }
            // A null flag leaves the agreement box visible, yet onMyClick requires it to be ticked
            // only when the flag is "1".
            if (AppConst.F_PayConfirm?.equals("0") == true){
                binding.isAgreement.visibility = View.GONE;
            }
        }catch (error:Exception){
            showToast(error.toString())
        }

    }

    override fun onResume() {
        super.onResume()
        try {
            if (AppClient.userData.isLogin){
                // While logged out, tvVipTitle keeps whatever visibility initData or an earlier
                // resume set.
                binding.tvVipTitle.visibility = if (AppClient.userData.status == 0) View.GONE else View.VISIBLE
            }
            val ivHead = binding.ivHead
            // Logged-in users get their avatar, everyone else the default mipmap icon.
            GlideLoadingTool.glideLoad(
                ivHead,
                if (AppClient.userData.isLogin)
                    AppClient.userData.avatar
                else R.mipmap.icon_touxiang,
                1000
            )
            binding.tvNickName.text = if (AppClient.userData.isLogin)AppClient.userData.userName else "未登录";
            // userType 2 gets the first label; any other logged-in type gets the qq label.
            binding.tvIsLogin.text = if (AppClient.userData.isLogin)(if(AppClient.userData.userType==2) "微信登录" else "qq登录") else "点击头像登录";
            // Unlike tvVipTitle, this icon follows status even when logged out.
            binding.ivVipIcon.visibility = if (AppClient.userData.status == 0) View.GONE else View.VISIBLE;
        }catch (error:Exception){
            showToast(error.toString())
        }

    }

    override fun onMyClick(v: View) {
        super.onMyClick(v)
        if (v.id==binding.tvPayOk.id){
            if (AppClient.userData.isLogin){
                // Both branches open the dialog and start payment. The only difference is the
                // agreement check: with flag "1" and the box unticked, only the toast appears.
                if (AppConst.F_PayConfirm.equals("1")){
                    if (binding.isAgreement.isChecked){
                        DialogManagerTool.openLoadingDialog(this,"正在为您发起支付！")
                        presenter.startGetData(vipPayType)
                    }else{
                        ToastShow.showToast("请先阅读并同意会员服务协议噢！")
                    }
                }else{
                    DialogManagerTool.openLoadingDialog(this,"正在为您发起支付！")
                    presenter.startGetData(vipPayType)
                }

            }else{
                startActivity(LoginActivity::class.java)
                ToastShow.showToast("需要登录才能支付哦！");
            }

        }else if (v.id== binding.backBtn.id){
            finish();
        }else if (v.id== binding.tvLoginPrivate.id){
            startActivity(AgreementActivity::class.java,false)
        }else if (v.id== binding.tvLoginUser.id){
            startActivity(VipUrlActivity::class.java)
        }else{
            // Any other view is one of the payment checkboxes, and unchecking the previous box
            // makes the pair act like radio buttons. For example, tapping cbAliPay while cbWxPay
            // is chosen unchecks cbWxPay and sets vipPayType to 2. Tapping the chosen box again
            // leaves it checked.
            cbflage.isChecked = false
            (v as CheckBox).isChecked = true
            cbflage = v
            vipPayType = if (cbflage.id != binding.cbWxPay.id) 2 else 1
        }
    }

    override fun getMessage(message: String) {
        // Closes the loading dialog opened by the pay button, so a message result does not leave
        // it showing.
        DialogManagerTool.dismissLoadingDialog()
        ToastShow.showToast(message)
    }

    override fun getSuccessful(data: Any) {
        DialogManagerTool.dismissLoadingDialog()
        // The success text opens the confirmation screen. Any other result is cast as the price
        // list.
        if (data == "支付成功！"){
            startActivity(PaySuccessActivity::class.java)
        }else{
            priceKist = data as List<VipData>

            // If the first item's disPrice is 30, the button reads 立即支付30元. With an empty list the
            // label is unchanged, but an empty grid is still built.
            if (priceKist.isNotEmpty()){
                val disPrice = priceKist[0].disPrice
                binding.tvPayOk.text = "立即支付${disPrice}元";
            }
            setAdapter()
        }
    }

    fun setAdapter(){
        val recyclerViewVipPay = binding.recyclerViewVipPay
        recyclerViewVipPay.adapter =
            PriceAdapter(selectedPosition,priceKist, ItemDataOnClickCustom { v, position, data ->
            selectedPosition = position
            val disPrice = priceKist[position].disPrice
            binding.tvPayOk.text = "立即支付${disPrice}元";
            VipModel.goodsId = priceKist[position].id
            setAdapter()
        })
        // A new three-column GridLayoutManager is set on every rebuild.
        recyclerViewVipPay.layoutManager = GridLayoutManager(this, 3)
    }
}
