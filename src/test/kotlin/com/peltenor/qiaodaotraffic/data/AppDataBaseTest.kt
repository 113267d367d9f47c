/*
 * Checks that AppDataBase opens a separate database file for each login and that its key-value and
 * home-page tables return the newest row saved under a key.
 */
package com.peltenor.qiaodaotraffic.data

import com.peltenor.qiaodaotraffic.AppTest
import com.peltenor.qiaodaotraffic.modle.HomePageEntity
import com.peltenor.qiaodaotraffic.modle.KVData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AppDataBaseTest : AppTest() {

    @Test
    fun oneDatabaseFilePerUser() {
        // Before any login the default instance is named public. The row saved here must not be
        // visible once a user logs in.
        AppDataBase.getInstance().kvDataDao().saveData(KVData("city", "示例市"))
        assertEquals("public", AppDataBase.varDBName)
        login(USER)
        assertNull(AppDataBase.getInstance().kvDataDao().getData("city"))
        assertEquals("u2001", AppDataBase.varDBName)
        login(STAFF)
        // An empty name is expected to behave like the no-argument call, so the instance still
        // follows the STAFF login, u1001.
        AppDataBase.getInstance("").kvDataDao().saveData(KVData("city", "临海市"))
        assertEquals("u1001", AppDataBase.varDBName)
        // 给了库名就用它
        assertEquals("示例市", AppDataBase.getInstance("public").kvDataDao().getData("city").dValue)
        val app = RuntimeEnvironment.getApplication()
        // Each of the three names must have left its own file in the app's database directory.
        assertTrue(listOf("public", "u2001", "u1001").all { app.getDatabasePath(it).exists() })
    }

    @Test
    fun tablesKeepTheLatestRow() {
        val db = AppDataBase.getInstance()
        db.kvDataDao().saveData(KVData("menuOrder", "a"))
        // Saving under the same key again replaces the row, so both the later value and the third
        // field are expected to be read back.
        db.kvDataDao().saveData(KVData("menuOrder", "b", 2))
        assertEquals(KVData("menuOrder", "b", 2), db.kvDataDao().getData("menuOrder"))
        db.homepageDao().insert(HomePageEntity("home", menuData = "[]"))
        // upData overwrites the inserted row, and queryAllData then returns the updated entity.
        db.homepageDao().upData(HomePageEntity("home", menuData = "[1]", affiche = "公告"))
        assertEquals(HomePageEntity("home", menuData = "[1]", affiche = "公告"), db.homepageDao().queryAllData())
    }
}
