/*
 * Bus fragment base: subclasses implement requstData and report success or failure to the callback
 * that dataLoadListener stores.
 */
package com.peltenor.qiaodaotraffic.module.home

import com.peltenor.qiaodaotraffic.fragment.BaseFragment

abstract class BaseBusASFragment : BaseFragment() {

    var dataCallback : ((Boolean) -> Unit)? = null

    fun dataLoadListener(callback : (Boolean) -> Unit) {
        dataCallback = callback
    }

    abstract fun requstData()

}
