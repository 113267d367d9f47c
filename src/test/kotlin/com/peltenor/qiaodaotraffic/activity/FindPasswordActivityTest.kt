/*
 * Checks FindPasswordActivity's form. The phone number from the EK_PHONE extra is prefilled with
 * the cursor at its end. Pressing confirm validates the phone number before the new password, with
 * one toast for each failed check.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class FindPasswordActivityTest : AppTest() {

    @Test
    fun prefilledPhoneCheckedBeforeNewPassword() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity::class.java)
            .putExtra(FindPasswordActivity.EK_PHONE, "15412345678")
        val find = Robolectric.buildActivity(FindPasswordActivity::class.java, intent).setup().get()
        val phone = find.findViewById<EditText>(R.id.phone_num_et)
        assertEquals("15412345678", phone.text.toString())
        // A selection of 11 equals the length of the 11-digit number, so the cursor sits after the
        // last digit.
        assertEquals(11, phone.selectionStart)
        // Sleeps past the 300 ms repeated-click guard before each press and returns the running
        // toast count, so a caller can tell whether that press produced a new toast.
        fun confirm(number: String, password: String): Int {
            phone.setText(number)
            find.findViewById<EditText>(R.id.password_et).setText(password)
            Thread.sleep(310)
            find.findViewById<View>(R.id.confirm_bt).performClick()
            return ShadowToast.shownToastCount()
        }
        // 154 号段不在手机号规则里
        confirm("15412345678", "")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        val shown = confirm("15512345678", "")
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast())
        // With a valid number and a password no further toast is shown, so the count stays the
        // same.
        assertEquals(shown, confirm("15512345678", "newpass1"))
    }
}
