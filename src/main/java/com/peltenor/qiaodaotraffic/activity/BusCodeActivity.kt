/*
 * Bus ride code screen with a translucent, dark-mode status bar; tapping the payment type row
 * opens PaymentManageActivity.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jaeger.library.StatusBarUtil
import com.peltenor.baseutil.BasePresenter
import com.peltenor.qiaodaotraffic.R

class BusCodeActivity : BaseActivity<BasePresenter>() {
    override fun bindLayout(): Int {
        return R.layout.activity_bus_code
    }

    override fun initWidgets() {
        setTitleBarText("乘车码")
    }

    override fun setListeners() {
        // onWidgetsClick compares the clicked view against this same row, so the id used here and
        // there must stay the same.
        click(findViewById<ConstraintLayout>(R.id.payment_type_cl))
    }

    override fun useStatusBar() {
        StatusBarUtil.setTranslucent(this, 1)
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.status_bar), 0)
    }

    override fun onWidgetsClick(v: View) {
        if (v == findViewById<ConstraintLayout>(R.id.payment_type_cl)) {
            startActivity(Intent(this, PaymentManageActivity::class.java))
        }
    }


}
