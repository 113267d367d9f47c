/*
 * Fetches the bus arrangement for the stored user's card id and shows its first entry. loadData
 * calls requstData, which hands requestBusArrange a success callback and a no-data callback. The
 * http response is parsed with Gson, and the chosen BusArrange fills the text views while
 * empty_layout and content_view swap visibility. Each outcome is reported to dataCallback as true
 * or false. Data reloads whenever the fragment is shown again or a login is reported, and tapping
 * the content opens WebViewActivity on a fixed page.
 */
package com.peltenor.qiaodaotraffic.module.home

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltenor.baseutil.common.log
import com.peltenor.baseutil.common.showToast
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.WebViewActivity
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.BusArrange
import com.peltenor.qiaodaotraffic.modle.BusArrangeBase
import com.peltenor.qiaodaotraffic.modle.RequestBean
import org.json.JSONObject

class BusAssigningFragment : BaseBusASFragment() {


    override fun useTitleBar(): Boolean {
        return false
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_bus_assigning
    }

    override fun initWidgets() {

    }

    override fun loadData() {
        requstData()
    }

    override fun requstData() {
        // A missing user leaves cardId empty, and the request is still sent with it.
        val cardId = DataUtils.getUerInfo()?.cardId?: ""
        requestBusArrange(cardId, {
            showBusData(it)
            // Success hides the placeholder and reveals the content; the no-data branch below does
            // the reverse.
            this.requireView().findViewById<FrameLayout?>(R.id.empty_layout)?.visibility = View.GONE
            this.requireView().findViewById<ConstraintLayout?>(R.id.content_view)?.visibility = View.VISIBLE
            dataCallback?.invoke(true)
        }, {
            this.requireView().findViewById<FrameLayout?>(R.id.empty_layout)?.visibility = View.VISIBLE
            this.requireView().findViewById<ConstraintLayout?>(R.id.content_view)?.visibility = View.GONE
            dataCallback?.invoke(false)
        })
    }

    override fun setListeners() {
        click(this.requireView().findViewById<ConstraintLayout>(R.id.content_view))
    }

    override fun onWidgetsClick(v: View) {
        when(v) {
            // Matches by identity against a fresh lookup of the same view that setListeners
            // registered.
            this.requireView().findViewById<ConstraintLayout>(R.id.content_view) -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("web_url", "https://transit-erp.example:8080/#/BusScheduling")
                startActivity(intent)
            }
        else -> {}
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads each time the fragment becomes visible again, not when it is hidden.
        if(!hidden) {
            loadData()
        }
    }

    override fun userLoginRefreshData(isLogin: Boolean) {
        super.userLoginRefreshData(isLogin)
        // A logout does not clear the shown data; only a login triggers a reload.
        if(isLogin) {
            loadData()
        }
    }

    /**
     * Requests the arrangement for cardId; the shared http block drives success and fail, and only
     * success reaches requestCallback or noDataCallback.
     */
    private fun requestBusArrange(cardId : String, requestCallback :(BusArrange) -> Unit, noDataCallback : (Unit) -> Unit) {

        http {
            url = "https://transit-erp.example:8080/erp/arrange/${cardId}"
            body = JSONObject("{}")
            log("http", url)
            log("http", "$body")
            success = {
                val bean: RequestBean<BusArrangeBase<BusArrange>>? = Gson().fromJson(it, object : TypeToken<RequestBean<BusArrangeBase<BusArrange>>>() {}.type)
                val list = bean?.data?.list
                if(list != null && list.isNotEmpty()) {
                    // Only the first arrangement is shown: a list of three yields list[0] and
                    // discards the rest.
                    requestCallback.invoke(list[0])
                } else {
                    // A null bean, null data, null list or empty list all land here.
                    noDataCallback.invoke(Unit)
                }
            }

            // A failed request leaves the views unchanged; it is shown as a toast and reported to
            // dataCallback as false.
            fail = {
                it.showToast()
                dataCallback?.invoke(false)
            }

        }
    }

    /**
     * Must run while the view exists, since requireView throws otherwise; fields are copied as
     * they are into six text views.
     */
    private fun showBusData(entity : BusArrange) {
        this.requireView().findViewById<FrameLayout?>(R.id.empty_layout)?.visibility = View.GONE
        this.requireView().findViewById<TextView>(R.id.date_tv).text = entity.日期
        this.requireView().findViewById<TextView>(R.id.time_tv).text = entity.上班时间
        this.requireView().findViewById<TextView>(R.id.line_road_tv).text = entity.线路名称
        this.requireView().findViewById<TextView>(R.id.service_runs_tv).text = entity.班次
        this.requireView().findViewById<TextView>(R.id.worker_name_tv).text = entity.员工姓名
        this.requireView().findViewById<TextView>(R.id.bus_number_tv).text = entity.车辆编号
    }


}
