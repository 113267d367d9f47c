/*
 * Shows a payment-settings screen whose icon and name depend on the "payment" intent extra. Only
 * the exact value "wechat" selects the WeChat look. Any other value, or a missing extra, shows
 * Alipay.
 */
package com.peltenor.qiaodaotraffic.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.peltenor.baseutil.BasePresenter
import com.peltenor.baseutil.common.load
import com.peltenor.qiaodaotraffic.R

class SetPaymentActivity : BaseActivity<BasePresenter>() {
    override fun bindLayout(): Int = R.layout.activity_set_payment

    override fun initWidgets() {
        setTitleBarText("支付设置")
        if (intent.getStringExtra("payment") == "wechat") {
            findViewById<ImageView>(R.id.payment_type_iv).load(R.drawable.ic_wechat)
            findViewById<TextView>(R.id.payment_type_name_tv).text = "微信支付"
        } else {
            findViewById<ImageView>(R.id.payment_type_iv).load(R.drawable.ic_alipay)
            findViewById<TextView>(R.id.payment_type_name_tv).text = "支付宝支付"
        }
    }

    override fun setListeners() {

    }

    override fun onWidgetsClick(v: View) {
    }
}
