package com.peltenor.qiaodaotraffic.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.peltenor.baseutil.BasePresenter
import com.peltenor.baseutil.common.showToast
import com.peltenor.baseutil.utils.AppEvent
import com.peltenor.baseutil.view.AutoRecyclerView
import com.peltenor.baseutil.view.TitleBar
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.utils.UserUtil

import pub.devrel.easypermissions.EasyPermissions

import unnamed.MyStatusBarUtil

abstract class BaseActivity<P : BasePresenter> : AppCompatActivity(), View.OnClickListener,
    EasyPermissions.PermissionCallbacks {

    protected var titleBar: TitleBar? = null
        private set
    private var loadingDialog: Dialog? = null
    private var onPermissionsGranted: ((permission: String) -> Unit)? = null
    private var onPermissionsDenied: ((permission: String) -> Unit)? = null
    private var lastClickTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 全屏
        if (allowFullScreen()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        if (useTitleBar()) {
            // 标题栏在上，页面布局在下
            val mainLayout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                titleBar = TitleBar(this@BaseActivity)
                titleBar?.useElevation()
                addView(titleBar, MATCH_PARENT, WRAP_CONTENT)
            }
            mainLayout.addView(
                LayoutInflater.from(this).inflate(bindLayout(), mainLayout, false),
                MATCH_PARENT, MATCH_PARENT
            )
            setContentView(mainLayout)
            // 左侧返回默认关闭页面
            setTitleBarLeftClick { finish() }
        } else setContentView(bindLayout())
        useStatusBar()
        initData()
        initWidgets()
        setListeners()
        loadData()
    }

    /**
     * 是否全屏，默认否
     */
    protected open fun allowFullScreen() = false

    protected open fun useTitleBar() = true

    /**
     * 状态栏样式，子类可重写
     */
    protected open fun useStatusBar() {
        MyStatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar), false)
    }

    /**
     * 是否处理登录失效，默认处理
     */
    protected open fun tokenEventEnable() = true

    @SuppressLint("InflateParams")
    protected open fun showLoadingDialog(text: String = getString(R.string.loading)) {
        loadingDialog?.dismiss()
        loadingDialog = Dialog(this).apply {
            setCanceledOnTouchOutside(false)
            val view = LayoutInflater.from(this@BaseActivity).inflate(R.layout.loading_dialog, null, false)
            view.findViewById<TextView>(R.id.title_tv).text = text
            setContentView(view)
            show()
        }
    }

    protected open fun dismissLoadingDialog() {
        loadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    protected fun setTitleBarText(title: String?) = titleBar?.setTitleBarText(title)

    protected fun setTitleBarLeft(@DrawableRes drawable: Int) = titleBar?.setLeftDrawable(drawable)

    protected fun setTitleBarLeftClick(click: () -> Unit) =
        titleBar?.setTitleBarLeftClick { click() }

    protected fun setTitleBarRightClick(click: () -> Unit) =
        titleBar?.setTitleBarRightClick { click() }

    @LayoutRes
    protected abstract fun bindLayout(): Int

    protected open fun initData() {}

    protected abstract fun initWidgets()

    protected open fun loadData() {}

    protected abstract fun setListeners()

    protected abstract fun onWidgetsClick(v: View)

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        // 300ms内的重复点击不处理
        if ((currentClickTime - lastClickTime) > 300) {
            lastClickTime = currentClickTime
            onWidgetsClick(v)
        }
    }

    protected fun click(vararg views: View) {
        for (v in views) v.setOnClickListener(this)
    }

    protected fun requestPermission(
        permission: Array<String>,
        onPermissionsGranted: ((permission: String) -> Unit)? = null,
        onPermissionsDenied: ((permission: String) -> Unit)? = null,
        permissionGrantRationale: String? = null
    ) {
        this.onPermissionsGranted = onPermissionsGranted
        this.onPermissionsDenied = onPermissionsDenied
        val needApplyPermissionList = ArrayList<String>()
        for (p in permission) {
            // 已有的权限直接回调，其余的再申请
            if (EasyPermissions.hasPermissions(this, p)) this.onPermissionsGranted?.invoke(p)
            else needApplyPermissionList.add(p)
        }
        val rationale = permissionGrantRationale ?: "${getString(R.string.app_name)}需要申请权限"
        EasyPermissions.requestPermissions(
            this, rationale, 110, *needApplyPermissionList.toTypedArray()
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, permissions: List<String>) {
        for (p in permissions) this.onPermissionsDenied?.invoke(p)
        this.onPermissionsDenied = null
    }

    override fun onPermissionsGranted(requestCode: Int, permissions: List<String>) {
        for (p in permissions) this.onPermissionsGranted?.invoke(p)
        this.onPermissionsGranted = null
    }

    /**
     * Puts a loaded page into the list the adapter shows: a refresh replaces the old rows, a next
     * page is appended. oldList must be the adapter's mutable list.
     */
    fun handleDataList(
        recyclerView: AutoRecyclerView?, oldList: List<Any>, newList: List<Any>, isRefresh: Boolean,
        hasNextPage: Boolean, loadDataListener: () -> Unit
    ) {
        val list = oldList as MutableList<Any>
        if (isRefresh) list.clear()
        list.addAll(newList)
        recyclerView?.adapter?.notifyDataSetChanged()
        recyclerView?.hasNextPage(hasNextPage)
        recyclerView?.setOnLoadMoreListener(loadDataListener)
    }

    override fun onResume() {
        super.onResume()
        // 只有前台页面处理登录失效
        if (tokenEventEnable()) tokenOutDateEvent.register(this)
    }

    override fun onPause() {
        if (tokenEventEnable()) tokenOutDateEvent.unRegister()
        super.onPause()
    }

    override fun onDestroy() {
        onPermissionsGranted = null
        onPermissionsDenied = null
        super.onDestroy()
    }

    private val tokenOutDateEvent = object : AppEvent() {
        override fun onTokenOutDate(msg: String) {
            // 登录失效：退出登录，通知各页面，跳转登录页
            UserUtil.logout(this@BaseActivity)
            showToast(msg)
            AppEvent.sendAction(AppEvent.ACTION_LOGOUT)
            UserUtil.goLoginPage(this@BaseActivity)
        }
    }
}
