/*
 * Base for home widgets, giving an empty onHomePageRefresh hook that subclasses may override.
 */
package com.peltenor.qiaodaotraffic.module.home

import com.peltenor.qiaodaotraffic.fragment.BaseFragment

abstract class BaseHomeWidgetFragment : BaseFragment() {

    open fun onHomePageRefresh() {}

}
