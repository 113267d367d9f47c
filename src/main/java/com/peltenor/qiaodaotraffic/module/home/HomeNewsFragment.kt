/*
 * Fetches up to five news articles from the server and lists them, with each item opening its own
 * detail page in a web view. Both the first load and a home-page refresh call requestData. That
 * method posts a form with a count and the current time, and parses the JSON reply with Gson into
 * a RequestBean holding a list of News. When the reply holds data, showData puts a new NewsAdapter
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
import com.peltenor.qiaodaotraffic.module.home.adapter.NewsAdapter
import com.peltenor.qiaodaotraffic.module.home.entity.News
import java.util.Date
import okhttp3.FormBody

class HomeNewsFragment : BaseHomeWidgetFragment() {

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
            url = "https://mall.transit.example:8080/api/article/getArticleList"
            // queryTime is the current epoch time in milliseconds, so each request sends a new
            // value.
            parameterBody = FormBody.Builder().add("num", "5").add("queryTime",Date().time.toString())
                .build()
            // A null parse result or null data skips showData, leaving the current list on screen.
            success = {
                val rqBean: RequestBean<List<News>>? = Gson().fromJson(
                    it,
                    object : TypeToken<RequestBean<List<News>>>() {}.type
                )
                val list = rqBean?.data
                list?.let { it1 -> showData(it1) }
            }
            fail = {
                it.showToast()
            }
        }
    }

    private fun showData(list: List<News>) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = NewsAdapter(list) {
            // The articleId fills the %s placeholder; for example, id 42 makes the URL end in
            // articleId=42.
            val url = String.format(
                "https://mall.transit.example:8080/#/BusNewsDetail?articleId=%s",
                it.articleId
            )
            val intent = Intent(
                context,
                WebViewActivity::class.java
            ).putExtra("web_url", url)
            startActivity(intent)
        }
    }

    override fun bindLayout(): Int {
        // Uses the same layout as the lost-and-found list; showData depends on it holding a view
        // with the id recyclerView.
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
