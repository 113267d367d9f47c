/*
 * Checks ShopTestActivity's address field. An empty field shows a toast and starts nothing, and a
 * typed address opens WebViewActivity with that address as web_url.
 */
package com.peltenor.qiaodaotraffic.activity

import android.view.ViewGroup
import android.widget.EditText
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ShopTestActivityTest : AppTest() {

    @Test
    fun typedAddressOpensItAndEmptyAsksForOne() {
        val shop = Robolectric.buildActivity(ShopTestActivity::class.java).setup().get()
        val address = shop.findViewById<EditText>(R.id.editTextTextPersonName)
        // The open button is taken as the second child of the field's parent, so the layout must
        // keep it there.
        val open = (address.parent as ViewGroup).getChildAt(1)
        open.performClick()
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(shop).nextStartedActivity)
        address.setText("https://shop.transit.example/h5")
        open.performClick()
        val next = shadowOf(shop).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals("https://shop.transit.example/h5", next.getStringExtra("web_url"))
    }
}
