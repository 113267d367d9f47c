/*
 * Shows the first of today's schedule entries for the current user's card in a tappable panel, or
 * an empty layout when there is none. loadData calls requstData, which posts to a URL ending in
 * the card id. The JSON reply is parsed with BusArrangeTypeToken, and the first list item goes to
 * showBusData. Each outcome is reported as true or false through dataCallback, which the parent
 * uses to decide whether the section is visible. Data is fetched again when the fragment is
 * unhidden or a login is reported, and tapping the panel opens a web page.
 */
package com.peltenor.qiaodaotraffic.module.home

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.vallero.tiancheng_utils.utils.TimeUtil
import com.peltenor.baseutil.common.showToast
import com.peltenor.qiaodaotraffic.activity.WebViewActivity
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.BusArrangeBase
import com.peltenor.qiaodaotraffic.modle.DisplanToday
import com.peltenor.qiaodaotraffic.modle.RequestBean
import com.peltenor.qiaodaotraffic.R

import org.json.JSONObject

class BusScheduleFragment : BaseBusASFragment() {

    override fun initWidgets() {

    }

    override fun loadData() {
        requstData()
    }

    override fun requstData() {
        //请求接口获取数据，这个只请求今天的排班详情，所以只需要发车卡号
        val cardId = DataUtils.getUerInfo()?.cardId ?: ""
        requestBusArrange(cardId, {
            // On success the empty layout is swapped for the content panel before the fields are
            // filled.
            requireView().findViewById<FrameLayout>(R.id.empty_layout)?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.content_view)?.visibility = View.VISIBLE
            showBusData(it)

            // Reported only after the views are filled, so the parent shows the section with data
            // already in place.
            dataCallback?.invoke(true)
        },{
            requireView().findViewById<FrameLayout>(R.id.empty_layout)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.content_view)?.visibility = View.GONE

            // A false result lets the parent hide the whole section if the other tab also has no
            // data.
            dataCallback?.invoke(false)
        })
    }

    /**
     * The parent switches tabs with show and hide, so this fetches fresh data each time this tab
     * becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            loadData()
        }
    }

    override fun userLoginRefreshData(isLogin: Boolean) {
        super.userLoginRefreshData(isLogin)
        // A logout does not clear the panel; only a login triggers a reload.
        if(isLogin){
            loadData()
        }
    }

    override fun setListeners() {
        click(requireView().findViewById<ConstraintLayout>(R.id.content_view))
    }

    override fun onWidgetsClick(v: View) {
        // The panel is the only registered click target, so this check matches every tap it
        // receives.
        if(v == requireView().findViewById<ConstraintLayout>(R.id.content_view)){
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("web_url",  "https://bus-mall.example:8080/#/OperationSituation")
            startActivity(intent)


        }
    }

    /**
     * noDataCallback takes a Unit parameter, so the caller's lambda receives it as it, and this
     * code passes Unit explicitly.
     */
    private fun requestBusArrange(cardId: String, requestCallback: (DisplanToday) -> Unit, noDataCallback: (Unit) -> Unit){
        http {
            url = "https://bus-mall.example:8080/erp/displan/detail/all//${cardId}"
            // The request always sends an empty JSON object; the card id travels only in the URL.
            body = JSONObject("{}")
            success = {
                val requestBean = Gson().fromJson<RequestBean<BusArrangeBase<DisplanToday>>>(it, BusArrangeTypeToken().type)
                val list = requestBean?.data?.list
                if(list != null && list.isNotEmpty()){
                    // Only the first entry is shown, and any later entries are ignored.
                    requestCallback(list[0])
                }else{
                    // A null body, null data, null list or empty list all end up here.
                    noDataCallback(Unit)
                }
            }
            // On failure the message is shown and false is reported, but the visibility of the
            // empty and content layouts stays as it was.
            fail = {
                it.showToast()
                dataCallback?.invoke(false)
            }
        }

    }

    override fun bindLayout(): Int {
        return R.layout.fragment_bus_schedule
    }

    override fun useTitleBar(): Boolean {
        return false
    }


    private fun showBusData(entity: DisplanToday){
        requireView().findViewById<FrameLayout>(R.id.empty_layout)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.row1_2).text = entity.线路名称
        requireView().findViewById<TextView>(R.id.row1_4).text = entity.车辆

        val startTime = entity.开始时间
        // The start time is parsed with the full date-time pattern and then reformatted to show
        // only its HH:mm:ss part.
        val time = TimeUtil.stringTimeToLongTime(startTime, "yyyy-MM-dd HH:mm:ss")
        val startTimeStr = TimeUtil.timestamp2String(time, "HH:mm:ss")
        requireView().findViewById<TextView>(R.id.row2_2).text = startTimeStr
        // The arrival value is shown exactly as received, unlike the start time.
        requireView().findViewById<TextView>(R.id.row2_4).text = entity.达到时间
        requireView().findViewById<TextView>(R.id.row3_2).text = entity.状态
        requireView().findViewById<TextView>(R.id.row3_4).text = entity.是否完成
        requireView().findViewById<TextView>(R.id.row4_2).text = entity.班次
        requireView().findViewById<TextView>(R.id.row4_4).text = entity.里程
        requireView().findViewById<TextView>(R.id.row5_2).text = entity.起始站点
        requireView().findViewById<TextView>(R.id.row6_2).text = entity.目的站点
    }
}
