/*
 * Checks DataIniter's timing with three initers started together on the main looper. One finishes
 * its task at once, one never finishes, and one is cancelled right after start. The simulated
 * clock is advanced to just before and exactly at 2 s and 10 s, and the collected states show when
 * each callback fires and that each fires only once.
 */
package com.peltenor.qiaodaotraffic

import android.os.Looper
import com.peltenor.qiaodaotraffic.DataIniter.TaskState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class DataIniterTest : AppTest() {

    /** 一个任务：pending 时一直不结束，否则立刻结束 */
    private fun start(pending: Boolean, cancel: Boolean = false): List<TaskState> {
        val states = mutableListOf<TaskState>()
        val initer = object : DataIniter(RuntimeEnvironment.getApplication()) {
            override fun addTask() {
                taskStart()
                if (!pending) taskFinish()
            }
        }
        initer.start { states += it }
        if (cancel) initer.cancel()
        return states
    }

    /**
     * This advances only the main looper's simulated clock, with no real sleep.
     */
    private fun after(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun finishesNotBeforeTwoSecondsAndByTenAndCancelIsLoginError() {
        val quick = start(pending = false)
        val slow = start(pending = true)
        val canceled = start(pending = false, cancel = true)
        after(1999)
        assertEquals(listOf<TaskState>(), quick + slow + canceled)
        // At exactly 2000 ms the instant task reports FINISHED and the cancelled one reports
        // LOGIN_ERROR.
        after(1)
        assertEquals(listOf(TaskState.FINISHED), quick)
        assertEquals(listOf(TaskState.LOGIN_ERROR), canceled)
        // At 9999 ms the task that never ended is still silent.
        after(7999)
        assertEquals(listOf<TaskState>(), slow)
        after(1)
        assertEquals(listOf(TaskState.FINISHED), slow)
        // At 10 000 ms nothing was added to the earlier lists, so no callback fires twice.
        assertEquals(listOf(TaskState.FINISHED), quick)
        assertEquals(listOf(TaskState.LOGIN_ERROR), canceled)
    }
}
