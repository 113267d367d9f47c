/*
 * Hosts two child tabs in one container on the home screen: BusAssigningFragment at index 0 and
 * BusScheduleFragment at index 1. They are built only for a STAFF user with a non-empty token.
 * loadFragment runs the access check, and loadBusArrangeFragment adds both children hidden the
 * first time, wires their load results into two flags, and selects tab 0. onBusTabSelect restyles
 * the tab headers and shows the matching child while hiding the other. The host view stays visible
 * while at least one child reports data, and is hidden when both report none.
 */
package com.peltenor.qiaodaotraffic.module.home

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.fragment.BaseFragment

import androidx.fragment.app.Fragment

class HomeBusASFragment : BaseFragment() {


    //Fragment列表
    private var fragments: ArrayList<Fragment>? = null
    //当前选中的fragment的序号
    var checkedIndex = 0
    /**
     * Last load result from the assigning child; showFragment combines it with
     * showBusScheduleFragment.
     */
    var showBusAssigningFragment = false
    var showBusScheduleFragment = false
    override fun initData() {
        super.initData()
    }

    override fun initWidgets() {
        useTitleBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in initWidgets because loadBusArrangeFragment needs requireView to
        // find the container.
        loadFragment()
    }

    override fun userLoginRefreshData(isLogin: Boolean) {
        // The children are told about the login first so they can reload, and then the access
        // check runs again.
        fragments?.forEach{
            (it as BaseBusASFragment).userLoginRefreshData(isLogin)
        }
        loadFragment()
    }

    private fun loadFragment(){
        // Both flags are reset so that visibility depends only on results reported after this
        // check.
        showBusAssigningFragment = false
        showBusScheduleFragment = false
        val staffUser = DataUtils.getUerInfo()?.userType == "STAFF"
        if(DataUtils.getData("token").toString().isNotEmpty() && staffUser){
            loadBusArrangeFragment()
        }else{
            // Hiding the host view leaves any children that were already added in place.
            view?.visibility = View.GONE
        }
    }

    override fun setListeners() {
        click(requireView().findViewById<LinearLayout>(R.id.bus_assigning_ll), requireView().findViewById<LinearLayout>(R.id.bus_schedule_ll))
    }

    override fun onWidgetsClick(v: View) {
        when(v){
            requireView().findViewById<LinearLayout>(R.id.bus_assigning_ll) -> onBusTabSelect(0)  //选择列车派班
            requireView().findViewById<LinearLayout>(R.id.bus_schedule_ll) -> onBusTabSelect(1)   //选择列车排班
        }
    }

    /**
     *@description 显示选中的比较的Fragment
     *@param tabIndex 选中的类型，0-列车派班，1-列车排班
     */
    private fun onBusTabSelect(tabIndex: Int){
        when(tabIndex){
            0 -> {
                requireView().findViewById<LinearLayout>(R.id.bus_assigning_ll).background = resources.getDrawable(R.drawable.bg_bus_tab_checked)
                requireView().findViewById<LinearLayout>(R.id.bus_schedule_ll).background = resources.getDrawable(R.drawable.bg_bus_tab_unchecked)
                requireView().findViewById<CheckedTextView>(R.id.bus_assigning_cb).isChecked = true
                requireView().findViewById<CheckedTextView>(R.id.bus_schedule_cb).isChecked = false
            }
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.bus_schedule_ll).background = resources.getDrawable(R.drawable.bg_bus_tab_checked)
                requireView().findViewById<LinearLayout>(R.id.bus_assigning_ll).background = resources.getDrawable(R.drawable.bg_bus_tab_unchecked)
                requireView().findViewById<CheckedTextView>(R.id.bus_assigning_cb).isChecked = false
                requireView().findViewById<CheckedTextView>(R.id.bus_schedule_cb).isChecked = true
            }
        }

        //显示选中的界面
        fragments?.run {
            // A single transaction shows the child whose index matches tabIndex and hides the
            // other, so exactly one is visible for index 0 or 1.
            val ft = childFragmentManager.beginTransaction()
            forEachIndexed { index, fragment ->
                if(tabIndex == index){
                    ft.show(fragment)
                }else{
                    ft.hide(fragment)
                }
            }
            // Committing while allowing state loss avoids an exception if the call comes after the
            // state has been saved.
            ft.commitAllowingStateLoss()
        }



    }




    /**
     *@description 在页面加入、派班、排班，Fragment
     */
    private fun loadBusArrangeFragment(){
        // The children are created and added only once; later calls just select tab 0 again.
        if(fragments == null){
            val ft = childFragmentManager.beginTransaction()
            var busAssigningFragment = BusAssigningFragment()
            var busScheduleFragment = BusScheduleFragment()
            // Each child's result sets its own flag and then re-evaluates the host view's
            // visibility.
            busAssigningFragment.dataLoadListener {
                showBusAssigningFragment = it
                showFragment(it)
            }
            busScheduleFragment.dataLoadListener {
                showBusScheduleFragment = it
                showFragment(it)
            }
            fragments = arrayListOf(busAssigningFragment, busScheduleFragment)
            fragments?.forEach{
                ft.run {
                    // Both children share the bus_data_content container and are hidden right
                    // after being added, so only the tab selection reveals one.
                    add(requireView().findViewById<FrameLayout>(R.id.bus_data_content).id, it)
                }
                ft.hide(it)
            }
            ft.commitAllowingStateLoss()
        }

        // Every call makes tab 0 active, so after a new login the view returns to the assigning
        // tab.
        onBusTabSelect(0)
        childFragmentManager.beginTransaction().show(fragments!![0]).commitAllowingStateLoss()
    }

    private fun showFragment(show: Boolean){
        // For example, assigning true and schedule false keeps the view VISIBLE, while both false
        // sets it to GONE; the show argument is not read.
        if(!showBusAssigningFragment && !showBusScheduleFragment) view?.visibility = View.GONE else view?.visibility = View.VISIBLE
    }


    override fun useTitleBar(): Boolean {
        return false
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_home_bus_as
    }
}
