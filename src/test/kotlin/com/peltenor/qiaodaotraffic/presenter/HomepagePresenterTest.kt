/*
 * Checks that HomepagePresenter orders the home menu by the click counts saved under
 * home_menu_data for the logged-in user.
 */
package com.peltenor.qiaodaotraffic.presenter

import com.google.gson.Gson
import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.modle.Child
import org.junit.Assert.assertEquals
import org.junit.Test

class HomepagePresenterTest : AppTest() {

    @Test
    fun homeMenuIsOrderedBySavedClickCounts() {
        login(USER)
        // 和 HomeMenuFragment 一样：整张菜单连同点击次数存成 JSON
        val counts = listOf(Child("c11", "", "", "", 0), Child("c22", "", "", "", 3), Child("c13", "", "", "", 5))
        DataUtils.saveUData("home_menu_data", Gson().toJson(counts))
        var menu: List<Child>? = null
        HomepagePresenter.getInstance().getHomeDataMenu({ menu = it }, {})
        waitFor { menu != null }
        // Saved items come first by count (c13 at 5, then c22 at 3). Items with a count of 0
        // follow, including those never saved, which get sort 0.
        assertEquals(listOf("c13", "c22", "c11", "c12", "c14", "c15", "c21", "c23"), menu!!.map { it.authId })
        assertEquals(listOf(5, 3, 0, 0, 0, 0, 0, 0), menu!!.map { it.sort })
    }
}
