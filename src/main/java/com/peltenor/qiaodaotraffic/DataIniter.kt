/*
 * Tracks a batch of asynchronous startup tasks with a counter. Each task calls taskStart and later
 * taskFinish, and the listener gets FINISHED once the count drops to zero while the state is still
 * RUNNING. cancel only changes the state, so completions after it stay silent.
 */
package com.peltenor.qiaodaotraffic

import android.content.Context
import android.os.Handler

abstract class DataIniter internal constructor(val context: Context) {
    var dataInitListener: ((TaskState) -> Unit)? = null

    private var taskCount = 0
    private var taskState = TaskState.FINISHED
    fun isRunning(): Boolean {
        return taskState === TaskState.RUNNING
    }

    private fun minDeylayTask() {
        taskStart()
        // Holds the count above zero for 2 s, so FINISHED never arrives sooner, and a run
        // cancelled by then gets LOGIN_ERROR. Handler() binds to the calling thread's Looper.
        Handler().postDelayed(
            {
                taskFinish()
                if (taskState === TaskState.CANCELED) {
                    dataInitListener?.invoke(TaskState.LOGIN_ERROR)
                }
            }, 2000
        )
    }

    private fun maxDeylayTask() {
        // Caps the run at 10 s: if a task is still pending at that point, FINISHED is sent anyway.
        // A late taskFinish then finds the state changed and reports nothing.
        Handler().postDelayed(
            {
                if (taskState === TaskState.RUNNING) {
                    dataInitListener?.invoke(TaskState.FINISHED)
                    taskState = TaskState.FINISHED
                }
            }, 10000
        )
    }

    @Synchronized
    protected fun taskStart() {
        taskCount++
    }

    open fun start(dataInitListener: (TaskState) -> Unit) {
        taskState = TaskState.RUNNING
        this.dataInitListener = dataInitListener
        minDeylayTask()
        maxDeylayTask()
        addTask()
    }

    open fun startNoMinDeylay(dataInitListener: (TaskState) -> Unit) {
        taskState = TaskState.RUNNING
        this.dataInitListener = dataInitListener
        maxDeylayTask()
        addTask()
    }

    enum class TaskState {
        RUNNING, CANCELED, FINISHED, LOGIN_ERROR
    }


    interface AppDataIniterLisener {
        fun onFinish()
    }

    fun cancel() {
        taskState = TaskState.CANCELED
    }

    @Synchronized
    protected fun taskFinish() {
        taskCount--
        if (taskCount == 0 && dataInitListener != null && taskState === TaskState.RUNNING) {
            dataInitListener?.invoke(TaskState.FINISHED)
            taskState = TaskState.FINISHED
        }
    }

     abstract fun addTask()
}
