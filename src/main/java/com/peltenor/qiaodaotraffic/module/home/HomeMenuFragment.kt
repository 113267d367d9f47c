/*
 * Shows the home menu entries in a RecyclerView and opens each one in a web view. setData refills
 * the list and chooses the layout. Ten items or fewer go into a five-column vertical grid; more go
 * into a two-row horizontal strip with a scroll indicator fed by the scroll listener. A tap may
 * first require login, then opens the page and raises the item's sort count, saving the whole list
 * as JSON under "home_menu_data". initData must run before any tap, because updateMenuSort uses
 * gson.
 */
package com.peltenor.qiaodaotraffic.module.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.peltenor.baseutil.common.showToast
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.WebViewActivity
import com.peltenor.qiaodaotraffic.adapter.HomepageCategoryAdapter
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.http.HttpApi
import com.peltenor.qiaodaotraffic.modle.Child
import com.peltenor.qiaodaotraffic.utils.UserUtil
import kotlinx.android.synthetic.main.fragment_home_menu.*

class HomeMenuFragment : BaseHomeWidgetFragment() {
    // Shared with the adapter by reference; setData refills it in place rather than replacing it,
    // so the adapter sees the new items.
    private val dataList = mutableListOf<Child>()

    lateinit var gson: Gson
    // Running total of horizontal scroll in pixels; reset to 0 each time a horizontal strip is
    // measured.
    var scrolX = 0

    // Screen width in pixels, subtracted from the strip's full width to get the indicator's
    // maximum.
    var winWidth = 0
    override fun bindLayout(): Int =  R.layout.fragment_home_menu

    override fun useTitleBar(): Boolean = false

    override fun initData() {
        super.initData()
        gson = Gson()
        winWidth = resources.displayMetrics.widthPixels
    }

    override fun initWidgets() {
        val adapter = HomepageCategoryAdapter(dataList) {
            // Only entries whose URL contains DEF_BUS_TAG need login; a logged-out user is sent to
            // the login page and the entry is neither opened nor counted.
            if (it.authUrl.contains(HttpApi.DEF_BUS_TAG) && !UserUtil.isLogin()) {
                "请先登录".showToast()
                activity?.let {
                    UserUtil.goLoginPage(it)
                }
                return@HomepageCategoryAdapter
            }
            val intent = Intent(activity, WebViewActivity::class.java).apply {
                putExtra("web_url",it.authUrl)
                putExtra("key_title", it.authName)
            }
            startActivity(intent)
            updateMenuSort(it)

        }
        category_rv.adapter = adapter
    }

    override fun setListeners() {
        category_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrolX += dx
                println("scrolX = [" + scrolX + "]")
                menuIndicator.setCurrentVal(scrolX.toFloat())
            }
        })
    }

    override fun onWidgetsClick(v: View) {

    }

    fun setData(newDatas: List<Child>) {
        dataList.clear()
        dataList.addAll(newDatas)

        val loutMan: GridLayoutManager
        // Five columns fit ten items in two rows; for example 7 items fill rows of 5 and 2.
        if (dataList.size <= 10) {
            loutMan = GridLayoutManager(activity, 5)
            loutMan.orientation = GridLayoutManager.VERTICAL

            menuIndicator.visibility = View.GONE

        } else {
            loutMan = GridLayoutManager(activity, 2)
            loutMan.orientation = GridLayoutManager.HORIZONTAL

            // Posting waits until after layout, so the first child has a measured width; with no
            // children the indicator keeps its old range.
            category_rv.post {
                if (category_rv.childCount > 0) {
                    // Two rows, so the column count is the item count halved and rounded up
                    val count = (dataList.size / 2) + (dataList.size % 2)
                    // For example 13 items give 7 columns; with 80-pixel children the strip is 560
                    // pixels wide, so on a 400-pixel screen the indicator max is 160.
                    val width = category_rv.getChildAt(0).measuredWidth * count

                    menuIndicator.setMaxVal((width - winWidth).toFloat())
                    menuIndicator.setCurrentVal(0f)
                    scrolX = 0
                }

            }

            menuIndicator.visibility = View.VISIBLE

        }

        category_rv.layoutManager = loutMan
        category_rv.adapter?.notifyDataSetChanged()
    }
    fun updateMenuSort(menuItem: Child) {
        // sort counts taps on this item; the whole dataList is serialized, so the saved JSON
        // reflects every item as it is now.
        menuItem.sort += 1
        val json = gson.toJson(dataList)
        DataUtils.saveUData("home_menu_data", json)
    }
}
