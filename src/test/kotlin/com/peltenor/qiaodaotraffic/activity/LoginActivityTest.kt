/*
 * Checks LoginActivity's outgoing links and how results close it. The forgot-password link carries
 * the typed phone number, and the register link and the login button each start their screen. An
 * OK result from a started screen finishes login, while a cancelled one does not. A second
 * instance covers the title bar's right and left buttons.
 */
package com.peltenor.qiaodaotraffic.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.peltenor.baseutil.view.TitleBar
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginActivityTest : AppTest() {

    private fun launch() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** 标题栏左右两侧的按钮：1 左，2 右 */
    private fun LoginActivity.titleBarButton(index: Int): View =
        ((findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as TitleBar).getChildAt(index)

    @Test
    fun linksAndResultsCloseLogin() {
        val login = launch()
        login.findViewById<EditText>(R.id.login_phone_et).setText("13812345678")
        login.findViewById<View>(R.id.miss_password_tv).performClick()
        val forgot = shadowOf(login).nextStartedActivity
        assertEquals(FindPasswordActivity::class.java.name, forgot.component!!.className)
        assertEquals("13812345678", forgot.getStringExtra(FindPasswordActivity.EK_PHONE))
        Thread.sleep(310) // 300ms 内的重复点击不处理
        login.findViewById<View>(R.id.register_tv).performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        Thread.sleep(310)
        login.findViewById<View>(R.id.login_bt).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // Delivering RESULT_OK for the forgot-password request is enough to finish login; the
        // result does not have to come from MainActivity.
        shadowOf(login).receiveResult(forgot, Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)

        val again = launch()
        again.titleBarButton(2).performClick()
        val register = shadowOf(again).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        // A cancelled result leaves login open.
        shadowOf(again).receiveResult(register, Activity.RESULT_CANCELED, null)
        assertFalse(again.isFinishing)
        // The left title-bar button finishes the screen.
        again.titleBarButton(1).performClick()
        assertTrue(again.isFinishing)
    }
}
