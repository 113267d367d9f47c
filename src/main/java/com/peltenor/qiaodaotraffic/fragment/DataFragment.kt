/*
 * Shows a pull-to-refresh list of company data loaded through HomepagePresenter's getDataMenu.
 * initWidgets sets up the list and its adapter around the fragment's own data list, then starts
 * the first load. A swipe refresh or a login change loads the data again. Each successful response
 * replaces the list contents in place and tells the adapter to redraw, and both success and
 * failure stop the refresh spinner.
 */
package com.peltenor.qiaodaotraffic.fragment

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltenor.baseutil.common.RecyclerItemDecoration
import com.peltenor.baseutil.common.dp2px
import com.peltenor.baseutil.view.AutoRecyclerView
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.adapter.CompanyDataAdapter
import com.peltenor.qiaodaotraffic.modle.CompanyDataEntity
import com.peltenor.qiaodaotraffic.presenter.HomepagePresenter
import unnamed.MyStatusBarUtil

class DataFragment: BaseFragment() {
    /**
     * The adapter is given this same list object, so it must be changed in place and never
     * reassigned; otherwise the adapter would keep showing the old rows.
     */
    private val data = arrayListOf<CompanyDataEntity>()
    private var isFirst = true

    override fun initWidgets() {
        activity?.let {
            requireView().findViewById<SwipeRefreshLayout>(R.id.company_data_srl)
                .setColorSchemeColors(ContextCompat.getColor(it, R.color.blue_default))
        }
        requireView().findViewById<AutoRecyclerView>(R.id.company_data_rv).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<AutoRecyclerView>(R.id.company_data_rv).adapter = CompanyDataAdapter(data)
        requireView().findViewById<AutoRecyclerView>(R.id.company_data_rv)
            .addItemDecoration(RecyclerItemDecoration(dp2px(15, activity)))

        // The first load comes after the adapter is attached, because the success callback redraws
        // through that adapter.
        requestData()
    }

    override fun userLoginRefreshData(isLogin: Boolean) {
        super.userLoginRefreshData(isLogin)
        requestData()
    }

    override fun setListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.company_data_srl).setOnRefreshListener {
            requestData()
        }
    }

    private fun requestData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.company_data_srl)?.let {
            // The spinner is turned on here, so automatic loads show it just as a manual swipe
            // does.
            it.isRefreshing = true
        }
        HomepagePresenter.getInstance().getDataMenu({
            // Clearing before adding replaces the rows, so repeated refreshes do not duplicate
            // entries.
            data.clear()
            data.addAll(it)
            requireView().findViewById<AutoRecyclerView>(R.id.company_data_rv).adapter?.notifyDataSetChanged()

            requireView().findViewById<SwipeRefreshLayout>(R.id.company_data_srl)?.let { srl ->
                srl.isRefreshing = false
            }

            isFirst = false
        },{
            requireView().findViewById<SwipeRefreshLayout>(R.id.company_data_srl)?.let { srl ->
                srl.isRefreshing = false
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The status bar colour is set again each time the fragment is shown after being
            // hidden.
            MyStatusBarUtil.setStatusBarColor(activity!!, 0, false)
        }
    }

    override fun bindLayout(): Int = R.layout.fragment_data

    override fun onWidgetsClick(v: View) {

    }

    override fun useTitleBar(): Boolean = false
}
