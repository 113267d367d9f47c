/*
 * Checks that SPUtil stores and returns each value type, and that keys never stored give back the
 * supplied default.
 */
package com.peltenor.baseutil.utils

import com.peltenor.qiaodaotraffic.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class SPUtilTest : AppTest() {

    @Test
    fun putAndGetKeepEachType() {
        SPUtil.put("s", "文本")
        SPUtil.put("i", 7)
        SPUtil.put("b", true)
        SPUtil.put("f", 1.5f)
        SPUtil.put("l", 1L shl 40)
        SPUtil.put("d", 2.5)
        // A Double goes in as 2.5 and comes back as the string "2.5", while the other types keep
        // their own type.
        assertEquals(listOf("文本", 7, true, 1.5f, 1L shl 40, "2.5"), listOf(SPUtil.get("s", ""), SPUtil.get("i", 0),
            SPUtil.get("b", false), SPUtil.get("f", 0f), SPUtil.get("l", 0L), SPUtil.get("d", "")))
        // 没存过的键取默认值
        assertEquals(listOf("无", 3), listOf(SPUtil.get("x", "无"), SPUtil.get("x", 3)))
    }
}
