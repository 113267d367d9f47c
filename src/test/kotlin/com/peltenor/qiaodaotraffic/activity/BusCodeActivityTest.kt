/*
 * Walks from the bus code screen's payment row to PaymentManageActivity, then opens
 * SetPaymentActivity from each payment row. It checks the name shown for WeChat and for Alipay.
 * Each step builds the next activity from the intent the previous one started.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BusCodeActivityTest : AppTest() {

    @Test
    fun paymentRowLeadsToEachPaymentSetting() {
        val busCode = Robolectric.buildActivity(BusCodeActivity::class.java).setup().get()
        busCode.findViewById<View>(R.id.payment_type_cl).performClick()
        // The management screen is built from the exact intent the bus code screen started, so any
        // extras it carries are kept.
        val manage = Robolectric.buildActivity(PaymentManageActivity::class.java, shadowOf(busCode).nextStartedActivity).setup().get()
        fun open(row: Int): String {
            Thread.sleep(310)
            manage.findViewById<View>(row).performClick()
            // nextStartedActivity consumes the intent, so the second open call reads the intent
            // from its own click.
            val intent: Intent = shadowOf(manage).nextStartedActivity
            val set = Robolectric.buildActivity(SetPaymentActivity::class.java, intent).setup().get()
            return set.findViewById<TextView>(R.id.payment_type_name_tv).text.toString()
        }
        assertEquals("微信支付", open(R.id.wechat_cl))
        assertEquals("支付宝支付", open(R.id.alipay_cl))
    }
}
