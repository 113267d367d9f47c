/*
 * Captures the full nested generic type RequestBean<BusArrangeBase<DisplanToday>> so Gson can
 * rebuild the schedule response despite type erasure.
 */
package com.peltenor.qiaodaotraffic.module.home

import com.google.gson.reflect.TypeToken
import com.peltenor.qiaodaotraffic.modle.BusArrangeBase
import com.peltenor.qiaodaotraffic.modle.DisplanToday
import com.peltenor.qiaodaotraffic.modle.RequestBean

class BusArrangeTypeToken :
    TypeToken<RequestBean<BusArrangeBase<DisplanToday>>>() {
}
