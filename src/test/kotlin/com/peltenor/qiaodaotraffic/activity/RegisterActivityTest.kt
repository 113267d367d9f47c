/*
 * Checks that RegisterActivity validates in order: the phone number first, then the password, then
 * the agreement checkbox. It shows one toast for each failure and none once all three pass.
 */
package com.peltenor.qiaodaotraffic.activity

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class RegisterActivityTest : AppTest() {

    @Test
    fun checksPhonePasswordAgreementInOrder() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // Sleeping 310 ms before each click keeps it outside the 300 ms repeated-click guard.
        fun submit(phone: String, password: String, agreed: Boolean): Int {
            register.findViewById<EditText>(R.id.phone_num_et).setText(phone)
            register.findViewById<EditText>(R.id.password_et).setText(password)
            register.findViewById<CheckBox>(R.id.register_acb).isChecked = agreed
            Thread.sleep(310)
            register.findViewById<View>(R.id.register_bt).performClick()
            return ShadowToast.shownToastCount()
        }
        // Input of blanks only counts as empty, as does the single-space password in the next
        // call.
        submit("  ", "", false)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        submit("13812345678", " ", false)
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        val shown = submit("13812345678", "secret1", false)
        assertEquals("请阅读并同意服务协议和隐私政策", ShadowToast.getTextOfLatestToast())
        // With the box ticked no new toast appears, so the count is unchanged.
        assertEquals(shown, submit("13812345678", "secret1", true))
    }
}
