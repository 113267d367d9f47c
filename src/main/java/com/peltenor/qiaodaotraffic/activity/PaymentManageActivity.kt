/*
 * Offers WeChat and Alipay rows; tapping either opens SetPaymentActivity with a "payment" extra of
 * "wechat" or "alipay".
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.peltenor.baseutil.BasePresenter
import com.peltenor.qiaodaotraffic.R

class PaymentManageActivity : BaseActivity<BasePresenter>() {
    override fun initWidgets() {
        setTitleBarText("支付管理")
    }

    override fun setListeners() {
        // Only these two rows are spread into click, so they are the views onWidgetsClick compares
        // against.
        val views= arrayOf<View>(findViewById<ConstraintLayout>(R.id.wechat_cl),findViewById<ConstraintLayout>(R.id.alipay_cl))
        click(*views)
    }

    override fun onWidgetsClick(v: View) {
        val intent=Intent(this,SetPaymentActivity::class.java)
        // Any other view would still start SetPaymentActivity, but with no "payment" extra.
        if (v==findViewById<ConstraintLayout>(R.id.wechat_cl)){
            intent.putExtra("payment","wechat")
        }else if(v==findViewById<ConstraintLayout>(R.id.alipay_cl)){
            intent.putExtra("payment","alipay")
        }
        startActivity(intent)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_payment_manage
    }
}
