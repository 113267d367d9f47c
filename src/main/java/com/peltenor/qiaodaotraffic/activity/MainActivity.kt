package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.peltenor.baseutil.BasePresenter
import com.peltenor.baseutil.utils.AppEvent
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.fragment.DataFragment
import com.peltenor.qiaodaotraffic.fragment.HomePageFragment
import com.peltenor.qiaodaotraffic.presenter.HomepagePresenter
import com.peltenor.qiaodaotraffic.utils.UserUtil

import kotlinx.android.synthetic.main.activity_main.*

import unnamed.DialogUtils

/**
 * 主页：首页、资料两个Tab，我的进入登录或设置
 */
class MainActivity : BaseActivity<BasePresenter>() {

    private lateinit var homePageFragment: Fragment
    private lateinit var dataFragment: Fragment

    override fun bindLayout(): Int = R.layout.activity_main

    override fun useTitleBar(): Boolean = false

    override fun initData() {
        // 页面重建时用回已恢复的Fragment
        homePageFragment = supportFragmentManager.findFragmentByTag("home") ?: HomePageFragment()
        dataFragment = supportFragmentManager.findFragmentByTag("data") ?: DataFragment()
        // Registered here and unregistered in onDestroy. It lets a login made elsewhere trigger
        // the birthday reminder without recreating this screen.
        loginEvent.register(this)
    }

    override fun initWidgets() {
        // Tags "home" and "data" must match the findFragmentByTag lookups in initData, or a
        // recreated activity would add duplicate fragments.
        showFragment(homePageFragment, "home", dataFragment)
    }

    override fun setListeners() {
        click(home_guide, data_guide, mine_guide)
    }

    override fun loadData() {
        showBirthdayReminder()
    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            home_guide -> showFragment(homePageFragment, "home", dataFragment)
            data_guide -> showFragment(dataFragment, "data", homePageFragment)
            mine_guide -> {
                if (UserUtil.isLogin()) {
                    startActivity(Intent(this, SettingActivity::class.java))
                } else {
                    UserUtil.goLoginPage(this)
                }
            }
        }
    }

    /**
     * Fragments are added once and then only hidden and shown, so their onHiddenChanged runs on
     * each switch.
     */
    private fun showFragment(fragment: Fragment, tag: String, other: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            // The other tab may never have been added, e.g. data before its first visit.
            if (other.isAdded) hide(other)
            if (fragment.isAdded) show(fragment) else add(R.id.main_container, fragment, tag)
        }.commit()
        // Compares by identity with the fields, so callers must pass these same instances.
        home_guide.isSelected = fragment == homePageFragment
        data_guide.isSelected = fragment == dataFragment
    }

    /**
     * 已登录时显示今天的生日提醒
     */
    private fun showBirthdayReminder() {
        // Logged-out users get no request; onLogin calls this again after login.
        if (UserUtil.unLogin()) return
        HomepagePresenter.getInstance().getBirthdayReminder {
            DialogUtils.showAllContextDialog(this, it)
        }
    }

    private val loginEvent = object : AppEvent() {
        override fun onLogin() {
            showBirthdayReminder()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with register in initData.
        loginEvent.unRegister()
    }
}
