/*
 * Fetches up to five lost-and-found entries from the server and lists them, with every entry
 * opening the same web page. Both the first load and a home-page refresh call requestData. That
 * method posts a form with a count and the current time, and parses the JSON reply with Gson into
 * a RequestBean holding a list of Lost. When the reply holds data, showData puts a new LostAdapter
 * on the layout's recyclerView. When the request fails, the error is shown as a toast.
 */
package com.peltenor.qiaodaotraffic.module.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltenor.baseutil.common.showToast
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.WebViewActivity
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.RequestBean
import com.peltenor.qiaodaotraffic.module.home.adapter.LostAdapter
import com.peltenor.qiaodaotraffic.module.home.entity.Lost
import java.util.Date
import okhttp3.FormBody

class HomeLostFragment : BaseHomeWidgetFragment() {

    override fun initWidgets() {

    }

    override fun onHomePageRefresh() {
        requestData()
    }

    override fun loadData() {
        super.loadData()
        requestData()
    }


    private fun requestData() {
        http {
            url =
                "https://mall.transit.example:8080/api/lostFound/getLostList"
            // queryTime is the current epoch time in milliseconds, so each request sends a new
            // value.
            parameterBody = FormBody.Builder()
                .add("num", "5").add("queryTime",Date().time.toString()).build()
            // If the body parses to null or its data is null, showData is not called and the list
            // on screen stays as it was.
            success = {
                val rqBean: RequestBean<List<Lost>>? = Gson().fromJson(
                    it,
                    object : TypeToken<RequestBean<List<Lost>>>() {}.type
                )
                val list = rqBean?.data
                list?.let { it1 -> showData(it1) }
            }
            fail = {
                it.showToast()
            }
        }
    }

    private fun showData(list: List<Lost>) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A new adapter replaces the old one on each response, so a refresh redraws the whole
        // list; the click lambda ignores the tapped item.
        recyclerView.adapter = LostAdapter(list) {
            val intent = Intent(
                context,
                WebViewActivity::class.java
            ).putExtra("web_url", "https://mall.transit.example:8080/#/LostFound")
            startActivity(intent)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_home_news_lost_list
    }

    override fun setListeners() {

    }

    override fun onWidgetsClick(v: View) {

    }


    override fun useTitleBar(): Boolean {
        return false
    }
}
