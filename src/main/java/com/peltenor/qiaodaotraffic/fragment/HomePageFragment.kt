/*
 * Runs the home screen: a pull-to-refresh scroll page with a horizontal menu row, an advertising
 * carousel, a scrolling notice line and an unread-message dot. Data arrives through
 * HomepagePresenter callbacks that write straight into the views. dataList is the menu list shared
 * by refreshMenuData and the top category adapter. initData puts location behind the user
 * agreement and permissions, then reloads adverts using the location held in userLocation. Scroll
 * callbacks from homepage_sv restyle the top bar and the status bar. A guide overlay runs while a
 * flag stored through SPUtil remains true.
 */
package com.peltenor.qiaodaotraffic.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.google.gson.Gson
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.BusCodeActivity
import com.peltenor.qiaodaotraffic.activity.CommonWebViewActivity
import com.peltenor.qiaodaotraffic.activity.PersonalMessageActivity
import com.peltenor.qiaodaotraffic.activity.ScanCodeActivity
import com.peltenor.qiaodaotraffic.activity.WebViewActivity
import com.peltenor.qiaodaotraffic.adapter.HomepageTopCategoryAdapter
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.modle.Child
import com.peltenor.qiaodaotraffic.module.home.BaseHomeWidgetFragment
import com.peltenor.qiaodaotraffic.module.home.HomeMenuFragment
import com.peltenor.qiaodaotraffic.presenter.HomepagePresenter
import com.peltenor.qiaodaotraffic.utils.LocationUtils
import com.peltenor.qiaodaotraffic.utils.PermissionAgreementUtil
import com.peltenor.qiaodaotraffic.view.FunGuider
import com.peltenor.qiaodaotraffic.view.MyScrollView
import com.superluo.textbannerlibrary.ITextBannerItemClickListener

import kotlinx.android.synthetic.main.fragment_home_page.*

import unnamed.AdvertisingBannerHolderView
import unnamed.MyStatusBarUtil

/**
 * Description:首页
 */
class HomePageFragment : BaseFragment(), MyScrollView.ScrollChangedCallback {
    /**
     * The adapter holds this same list instance, so refreshMenuData clears and refills it in place
     * rather than replacing it; the click handler increments sort counts on its items and
     * serialises it.
     */
    private val dataList = mutableListOf<Child>()
    /**
     * Holds the latest fix from the location listener; it stays null when the agreement is
     * declined or no location arrives, and showAdvertising passes it to the presenter either way.
     */
    private var userLocation: BDLocation? = null
    override fun initData() {
        // Adverts are requested whichever way the user answers: after a location callback when
        // they agree, or straight away without location when they decline; the empty denial lambda
        // means a refused permission triggers no advert request here.
        PermissionAgreementUtil.showUserAgreement(
            context as Activity,
            { isAgree ->
                if (isAgree) {
                    requestPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE), {
                        // Each delivered location replaces userLocation and triggers a new advert
                        // request; if instance() returns null nothing is requested.
                        LocationUtils.instance()?.requestLocation(object : BDLocationListener {
                            override fun onReceiveLocation(location: BDLocation?) {
                                userLocation = location
                                showAdvertising()
                            }
                        })
                    }, {})
                } else {
                    showAdvertising()
                }
            }
        )
    }

    override fun loadData(isRefresh: Boolean) {
        super.loadData(isRefresh)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("view = [${view}], savedInstanceState = [${savedInstanceState}]")
    }

    override fun initWidgets() {
        // Content is laid out under the status bar, which is why scrollChanged paints the status
        // bar colour itself.
        activity?.window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity?.let {
            homepage_srl.setColorSchemeColors(ContextCompat.getColor(it, R.color.blue_default))
        }
        // The adapter is attached here, before refreshMenuData can call notifyDataSetChanged on
        // it.
        initMenuData()
        // <editor-fold defaultstate="collapsed" desc="判断是否引导页">
        lost_property_iv.post {
            // Posting delays the guide until after layout, so the target views have positions; the
            // stored flag is turned into text and parsed, so a missing key yields the default true
            // and only the text "true" counts as true.
            if ("${SPUtil.get("first_load", true)}".toBoolean()) {
                FunGuider(context!!).apply {
                    // This view is looked up in the hosting activity, not in this fragment's
                    // layout, and its step is skipped if the activity has no such view.
                    activity?.findViewById<TextView>(R.id.mine_guide)?.let {
                        addFunGuide(it, "此处登录注册")
                    }
                    addFunGuide(this@HomePageFragment.top_scan_iv, "点击此处扫码支付")
                    addFunGuide(this@HomePageFragment.top_warning_iv, "此处可查看个人消息")
                    addFunGuide(this@HomePageFragment.bus_search_tv, "实时公交查询")
                    addFunGuide(this@HomePageFragment.menu_cl, "左滑查看更多")
                    addFunGuide(this@HomePageFragment.hot_activity_iv, "查看热门活动")
                    addFunGuide(this@HomePageFragment.lost_property_iv, "失物招领查询")
                    showStep()
                    onGuiderListener = (object : FunGuider.OnGuiderListener {
                        override fun onStepShow(index: Int, step: FunGuider.Guide) {
                        }

                        override fun onFinish() {
                            // The flag is cleared only from onFinish, so the guide keeps appearing
                            // on later starts until one run reaches the end.
                            SPUtil.put("first_load", false)
                        }

                    })
                }
            }
        }
        // </editor-fold>
        tv_banner.setItemOnClickListener(object : ITextBannerItemClickListener {
            override fun onItemClick(data: String?, position: Int) {
                // Every notice line opens the same notice page; data and position are ignored.
                goNoticPage()
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * A full load fills all sections; the advert request here uses whatever userLocation holds at
     * that moment, which may still be null.
     */
    override fun loadData() {
        super.loadData()
        showBanner()
        refreshMenuData()
        showAdvertising()
        showAffiche()
    }

    private var webIsError = false

    fun showAdvertising() {
        HomepagePresenter.getInstance().getAdvertising(userLocation) {

            // The card is hidden for a null or empty list but the carousel below is still
            // configured.
            if (it.isNullOrEmpty()) {
                advertising_cv.visibility = View.GONE
            } else {
                advertising_cv.visibility = View.VISIBLE
            }
            // Only cover images feed the pages; the click listener keeps the full list it and maps
            // the tapped position back to its adId.
            val list = it?.map {
                it.coverImg
            }
            (advertising_cb as ConvenientBanner<String>).apply {
                setPages(
                    object : CBViewHolderCreator<AdvertisingBannerHolderView> {
                        override fun createHolder(): AdvertisingBannerHolderView {
                            return AdvertisingBannerHolderView()
                        }
                    },
                    list
                )
                setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                setPageIndicator(
                    intArrayOf(
                        R.drawable.bg_circle_gray,
                        R.drawable.banner_indicator_selected_shape
                    )
                )
                // Auto-turning every 6000 ms starts only with two or more pages, since a single
                // page has nothing to turn to.
                if ((list?.size ?: 0) > 1) {
                    startTurning(6000)
                }
                setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        val intent = Intent(activity, WebViewActivity::class.java)
                        intent.putExtra("web_url", "https://webapp.transit.example:8080/#/AdDetail/?adId=" + it?.get(position)?.adId)
                        startActivity(intent)
                    }

                })
            }
        }
    }

    private fun showAffiche() {
        HomepagePresenter.getInstance().getAfficheString {
            // An empty notice list hides the whole container; a non-empty one shows both the
            // container and the scrolling line.
            if (it.isNotEmpty()) {
                tv_banner.visibility = View.VISIBLE
                tv_banner.setDatas(it)
                affiche_cl.visibility = View.VISIBLE
            } else {
                affiche_cl.visibility = View.GONE
            }
        }
    }

    private fun initMenuData() {
        var manager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        top_category_rv.layoutManager = manager
        // A tap opens the item's authUrl with authName as the title, increments its sort (3
        // becomes 4), then saves all of dataList as JSON under home_menu_data.
        top_category_rv.adapter = HomepageTopCategoryAdapter(dataList) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("web_url", it.authUrl)
            intent.putExtra("key_title", it.authName)//点击进入二级标题的名字 更改导航栏标题
            startActivity(intent)// <editor-fold defaultstate="collapsed" desc="点击次数统计">
            it.sort = it.sort + 1
            // </editor-fold>
            DataUtils.saveUData("home_menu_data", Gson().toJson(dataList))
        }
    }

    private fun refreshMenuData() {

        // The spinner is turned on before the request; both the success and the failure callbacks
        // turn it off.
        homepage_srl.isRefreshing = true
        HomepagePresenter.getInstance().getHomeDataMenu({
            dataList.clear()
            dataList.addAll(it)
            // The same items go to the embedded HomeMenuFragment; the cast assumes the fragment
            // under that id is one.
            val menu = childFragmentManager.findFragmentById(R.id.HomeMenuFragment)
            (menu as HomeMenuFragment).setData(it)
            top_category_rv.adapter?.notifyDataSetChanged()
            homepage_srl?.isRefreshing = false

        }, {
            homepage_srl?.isRefreshing = false
        })
    }

    override fun userLoginRefreshData(isLogin: Boolean) {
        super.userLoginRefreshData(isLogin)
        // A login change reloads only the menu data.
        reloadData()
    }

    private fun reloadData() {
        refreshMenuData()
    }

    override fun setListeners() {
        click(
            hot_activity_iv,
            lost_property_iv,
            bus_search_tv,
            affiche_cl,
            top_scan_iv,
            bus_code_bt,
            advertising_cv,
            top_warning_iv
        )
        homepage_sv.setScrollChanged(this)
        // Pull-to-refresh repeats the four sections loaded by loadData, and also refreshes the
        // unread count and the embedded news and lost-property fragment.
        homepage_srl.setOnRefreshListener {
            showBanner()
            refreshMenuData()
            showAdvertising()
            showAffiche()
            requestUnReadCount()
            refreshNewsLostData()
        }
    }

    override fun onWidgetsClick(v: View) {
        // Each branch compares the clicked view against a synthetic view property from this
        // layout.
        when (v) {
            hot_activity_iv -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("web_url", "https://webapp.transit.example:8080/#/HotEvents")
                startActivity(intent)
            }

            lost_property_iv -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("web_url", "https://webapp.transit.example:8080/#/LostFound")
                startActivity(intent)
            }

            bus_search_tv -> {
                val intent = Intent(activity, CommonWebViewActivity::class.java)
                intent.putExtra("web_url", "https://web.chelaile.net.cn/wwd/index?src=app_qingdaogongjiao1#!/linesearch")
                startActivity(intent)
            }

            affiche_cl -> {
                goNoticPage()
            }

            top_scan_iv -> {
                startActivity(Intent(activity, ScanCodeActivity::class.java))
            }

            bus_code_bt -> {
                startActivity(Intent(activity, BusCodeActivity::class.java))
            }

            advertising_cv -> {

            }

            top_warning_iv -> {
                // An empty token string routes to the login page, started for a result with
                // request code 1001; any other token opens the personal message list.
                if ("${DataUtils.getData("token")}".isEmpty()) {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("web_url", "https://webapp.transit.example:8080/#/UserLogin")
                    startActivityForResult(intent, 1001)
                } else {
                    startActivity(Intent(activity, PersonalMessageActivity::class.java))

                }
            }
        }
    }

    private fun goNoticPage() {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("web_url", "https://webapp.transit.example:8080/#/Notice")
        startActivity(intent)
    }

    private fun showBanner() {

    }

    /**
     * Three bands of scroll offset. With a header 400 px tall the threshold is 100: at y=50 the
     * bar is transparent with white icons; at y=150 it is white with gray icons; once y reaches
     * menu_cl's top, the pinned category row appears and the title hides, and the colours stay as
     * the previous band left them.
     */
    override fun scrollChanged(y: Int) {
        if (y >= menu_cl.y) {
            top_category_rv.visibility = View.VISIBLE
            app_name.visibility = View.INVISIBLE
        } else if (y > top_background_iv.height / 4) {
            top_category_rv.visibility = View.INVISIBLE
            activity?.let {
                top_cl.setBackgroundColor(ContextCompat.getColor(it, R.color.default_white))
                app_name.visibility = View.VISIBLE
                app_name.setTextColor(ContextCompat.getColor(it, R.color.homepage_title))
                top_scan_iv.setImageResource(R.drawable.ic_scan_gray)
                top_warning_iv.setImageResource(R.drawable.ic_alert_gray)
            }
        } else {
            activity?.let {
                top_category_rv.visibility = View.INVISIBLE
                app_name.visibility = View.VISIBLE
                app_name.setTextColor(ContextCompat.getColor(it, R.color.default_white))
                top_cl.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                app_name.setTextColor(ContextCompat.getColor(it, R.color.default_white))
                top_scan_iv.setImageResource(R.drawable.ic_scan_white)
                top_warning_iv.setImageResource(R.drawable.ic_alert_white)
            }
        }
        // The same quarter-height threshold picks the status bar arguments: white and true at or
        // beyond it, 0 and false above it.
        MyStatusBarUtil.setStatusBarColor(
            activity!!, if (y >= top_background_iv.height / 4)
                Color.WHITE
            else 0,
            y >= top_background_iv.height / 4
        )
    }

    /**
     * The unread count is fetched on every resume, and the notice animation restarts here after
     * onStop halted it.
     */
    override fun onResume() {
        super.onResume()
        requestUnReadCount()
        tv_banner.startViewAnimator()
    }

    private fun requestUnReadCount() {
        HomepagePresenter().getUnReadCount {
            // The delivered number is added to the stored total rather than replacing it: a stored
            // 2 plus 3 gives 5, and every call adds again.
            val unreadCount = "${SPUtil.get("unReadCount", 0)}".toInt()
            SPUtil.put("unReadCount", unreadCount + it)
            refreshUnreadStatus()
        }
    }

    override fun onStop() {
        super.onStop()
        tv_banner.stopViewAnimator()
    }

    fun refreshUnreadStatus() {
        val unreadCount = "${SPUtil.get("unReadCount", 0)}".toInt()
        // The dot shows for any stored count above zero and is removed from layout otherwise.
        homepage_unread_v.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // On becoming visible again the status bar is reset to 0 and false, whatever the
            // current scroll position.
            MyStatusBarUtil.setStatusBarColor(activity!!, 0, false)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_home_page
    }

    override fun useTitleBar(): Boolean {
        return false
    }

    fun refreshNewsLostData() {
        // The cast assumes the fragment under newsLostFragment is a BaseHomeWidgetFragment.
        val child = childFragmentManager.findFragmentById(R.id.newsLostFragment)
        (child as BaseHomeWidgetFragment).onHomePageRefresh()
    }

}
