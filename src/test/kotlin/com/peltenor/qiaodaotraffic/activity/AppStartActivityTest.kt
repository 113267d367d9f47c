/*
 * Launches AppStartActivity from the app's launch intent and checks the agreement dialog.
 * Accepting stores agreeUserAgreement, and after the user check against the server it opens
 * MainActivity and finishes. Declining finishes the activity. With the agreement already stored, a
 * token the server does not accept leaves the user logged out.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.DialogInterface
import android.content.Intent
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.utils.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class AppStartActivityTest : AppTest() {

    private fun launch(): AppStartActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup takes the activity through create, start and resume, so the agreement dialog is
        // already shown.
        return Robolectric.buildActivity(AppStartActivity::class.java, intent).setup().get()
    }

    @Test
    fun agreeRemembersAndOpensMainAfterUserCheck() {
        // The user is saved before launch, so the start screen has a token to check.
        login(USER)
        val start = launch()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // One tenth of a simulated second lets the click's posted work run before SPUtil is read.
        idle(0.1)
        assertTrue(SPUtil.get("agreeUserAgreement", false) as Boolean)
        var next: Intent? = null
        // This polls until the start screen has launched something, giving its network check real
        // time to finish.
        waitFor { next = shadowOf(start).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(start.isFinishing)
        assertTrue(UserUtil.isLogin())
    }

    @Test
    fun disagreeClosesAndBadTokenLogsOut() {
        val start = launch()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(0.1)
        assertTrue(start.isFinishing)

        SPUtil.put("agreeUserAgreement", true)
        // Storing the agreement in advance and a token the server rejects drives the second launch
        // into the logout path.
        SPUtil.put("token", "stale-token")
        val again = launch()
        waitFor { shadowOf(again).nextStartedActivity != null }
        assertFalse(UserUtil.isLogin())
    }
}
