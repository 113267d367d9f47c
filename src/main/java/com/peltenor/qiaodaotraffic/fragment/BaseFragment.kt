/*
 * Base fragment for screens hosted by a BaseActivity. onCreateView builds the root view,
 * optionally under a TitleBar, and onViewCreated then runs the subclass hooks in a fixed order and
 * starts the first data load. It also shares a loading dialog, a click throttle, one-shot
 * permission callbacks through EasyPermissions and an AppEvent listener that passes login and
 * logout to userLoginRefreshData. Subclasses must supply bindLayout, initWidgets, setListeners and
 * onWidgetsClick.
 */
package com.peltenor.qiaodaotraffic.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.peltenor.baseutil.utils.AppEvent
import com.peltenor.baseutil.view.AutoRecyclerView
import com.peltenor.baseutil.view.TitleBar
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.BaseActivity

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.EasyPermissions

abstract class BaseFragment : Fragment(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Stays null when useTitleBar returns false, so every setTitleBar helper then does nothing.
     */
    protected var titleBar: TitleBar? = null
        private set
    protected lateinit var mContext: BaseActivity<*>
    private var registerEventBus = false
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var loadingDialog: Dialog? = null
    private var onPermissionsGranted: ((permission: String) -> Unit)? = null
    private var onPermissionsDenied: ((permission: String) -> Unit)? = null
    /**
     * Defaults to true; disallowLoadDataAtFirst clears it, and it has to be cleared before the
     * check in onViewCreated runs.
     */
    private var loadDataAtFirst = true
    /**
     * Starts at 0, so the first click always gets through the throttle in onClick.
     */
    private var lastClickTime = 0L

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity is not a BaseActivity; every
        // later use of mContext relies on it.
        mContext = context as BaseActivity<*>
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        activity?.let { localBroadcastManager = LocalBroadcastManager.getInstance(it) }
        val rootView: View
        loginOrLogoutEvent.register(mContext)
        // With a title bar, the root is a vertical LinearLayout: the bar sits at the top at
        // wrap-content height, and the subclass layout fills the space below it.
        if (useTitleBar()) {
            val mainLayout = LinearLayout(mContext).apply {
                orientation = LinearLayout.VERTICAL
                titleBar = TitleBar(mContext)
                titleBar?.useElevation()
                addView(titleBar, MATCH_PARENT, WRAP_CONTENT)
            }
            // The layout is inflated with attachToRoot false, so its layout params are resolved
            // against mainLayout, and it is added exactly once here.
            mainLayout.addView(
                inflater.inflate(bindLayout(), mainLayout, false), MATCH_PARENT, MATCH_PARENT
            )
            rootView = mainLayout
        } else rootView = inflater.inflate(bindLayout(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The hooks run in order: data, then widgets, then listeners. EventBus is registered after
        // them, so subscribers only fire once the widgets exist, and loading starts last.
        initData()
        initWidgets()
        setListeners()
        if (registerEventBus) EventBus.getDefault().register(this)
        if (loadDataAtFirst) {
            // Both overloads run, so a subclass can override either one for its first load.
            loadData()
            loadData(true)
        }
    }

    @SuppressLint("InflateParams")
    protected open fun showLoadingDialog(text: String = getString(R.string.loading)) {
        // Each call builds a new dialog and closes the earlier one, so dismissLoadingDialog
        // reaches the only one on screen.
        loadingDialog?.dismiss()
        loadingDialog = Dialog(mContext).apply {
            setCanceledOnTouchOutside(false)
            val view = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null, false)
            view.findViewById<TextView>(R.id.title_tv).text = text
            setContentView(view)
            show()
        }
    }

    /**
     * The reference is kept after dismissal; the next showLoadingDialog replaces it.
     */
    protected open fun dismissLoadingDialog() {
        loadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    protected fun setTitleBarVisibility(visibility: Int) {
        titleBar?.visibility = visibility
    }

    protected open fun useTitleBar() = true

    protected fun setTitleBarText(title: String) = titleBar?.setTitleBarText(title)

    protected fun setTitleBarText(@StringRes textId: Int) =
        titleBar?.setTitleBarText(resources.getString(textId))

    protected fun setTitleBarColor(@ColorRes color: Int) =
        titleBar?.setTitleBarColor(ContextCompat.getColor(mContext, color))

    protected fun setTitleBarLeft(@DrawableRes drawable: Int) = titleBar?.setLeftDrawable(drawable)

    protected fun setTitleBarRight(@DrawableRes drawable: Int) = titleBar?.setRightDrawable(drawable)

    protected fun setTitleBarLeft(leftText: String) = titleBar?.setLeftText(leftText)

    protected fun setTitleBarRight(rightText: String) = titleBar?.setRightText(rightText)

    protected fun setTitleBarRight(
        rightText: String,
        drawable: Int,
        drawableAtLeft: Boolean = true
    ) = titleBar?.setRightTextAndIcon(rightText, drawable, drawableAtLeft)

    protected fun setTitleBarLeft(
        leftText: String,
        drawable: Int,
        drawableAtLeft: Boolean = true
    ) = titleBar?.setLeftTextAndIcon(leftText, drawable, drawableAtLeft)

    protected fun setTitleBarLeftVisibility(visibility: Int) {
        titleBar?.setLeftVisibility(visibility)
        // Only INVISIBLE removes the click handler; GONE or VISIBLE leave it in place.
        if (visibility == INVISIBLE) titleBar?.setTitleBarLeftClick(null)
    }

    protected fun setTitleBarRightVisibility(visibility: Int) {
        titleBar?.setRightVisibility(visibility)
        if (visibility == INVISIBLE) titleBar?.setTitleBarRightClick(null)
    }

    protected fun setTitleBarLeftClick(click: () -> Unit) =
        titleBar?.setTitleBarLeftClick { click() }

    protected fun setTitleBarRightClick(click: () -> Unit) =
        titleBar?.setTitleBarRightClick { click() }

    protected fun setTitleBarTitleClick(click: () -> Unit) =
        titleBar?.setTitleBarTitleClick { click() }

    /**
     * Takes effect only if called before the check in onViewCreated, for example from initData,
     * initWidgets or setListeners.
     */
    protected fun registerEventBus() {
        registerEventBus = true
    }

    override fun onDestroyView() {
        // Unregistering follows the same flag that controlled registration.
        if (registerEventBus) EventBus.getDefault().unregister(this)
        // Pending permission callbacks are dropped, so a result that arrives later cannot reach
        // the destroyed view.
        onPermissionsGranted = null
        onPermissionsDenied = null
        super.onDestroyView()
    }

    @LayoutRes
    protected abstract fun bindLayout(): Int

    protected open fun initData() {}

    protected abstract fun initWidgets()

    protected open fun loadData() {}

    protected open fun loadData(isRefresh: Boolean) {}

    protected abstract fun setListeners()

    protected abstract fun onWidgetsClick(v: View)

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        // Clicks within 300 ms of the last accepted one are dropped. For example, clicks at 1000
        // and 1200 ms leave only the first, and a click at 1350 passes because 350 > 300. The
        // timer resets only on accepted clicks.
        if ((currentClickTime - lastClickTime) > 300) {
            lastClickTime = currentClickTime
            onWidgetsClick(v)
        }
    }

    protected fun click(vararg views: View) {
        // Views registered here send their clicks through the throttle in onClick, not straight to
        // onWidgetsClick.
        for (v in views) v.setOnClickListener(this)
    }

    /**
     * 禁止在onViewCreated中首次自动调用loadData
     */
    protected open fun disallowLoadDataAtFirst() {
        loadDataAtFirst = false
    }

    protected fun requestPermission(
        permission: Array<String>,
        onPermissionsGranted: ((permission: String) -> Unit)? = null,
        onPermissionsDenied: ((permission: String) -> Unit)? = null,
        permissionGrantRationale: String? = null
    ) {
        // A new request replaces any callbacks still waiting from an earlier one.
        this.onPermissionsGranted = onPermissionsGranted
        this.onPermissionsDenied = onPermissionsDenied
        val needApplyPermissionList = ArrayList<String>()
        for (p in permission) {
            // Permissions already held fire the granted callback at once. For example, if CAMERA
            // is held and LOCATION is not, the callback receives CAMERA now, and only LOCATION
            // goes into the system request.
            if (EasyPermissions.hasPermissions(mContext, p)) this.onPermissionsGranted?.invoke(p)
            else needApplyPermissionList.add(p)
        }
        // When no rationale is given, a default is built from the app name.
        val rationale = permissionGrantRationale ?: "${getString(R.string.app_name)}需要申请权限"
        // The request code is fixed at 110; the callbacks below ignore requestCode.
        EasyPermissions.requestPermissions(
            this, rationale, 110, *needApplyPermissionList.toTypedArray()
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the raw result into calls to onPermissionsGranted and
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, permissions: List<String>) {
        // The callback runs once for each denied permission and is then cleared. A mixed result
        // fires both callbacks, and each is cleared after it runs.
        for (p in permissions) this.onPermissionsDenied?.invoke(p)
        this.onPermissionsDenied = null
    }

    override fun onPermissionsGranted(requestCode: Int, permissions: List<String>) {
        // The callback is cleared after use, so a later result without a new requestPermission
        // call triggers nothing.
        for (p in permissions) this.onPermissionsGranted?.invoke(p)
        this.onPermissionsGranted = null
    }

    protected fun handleDataList(
        recyclerView: AutoRecyclerView?, oldList: List<Any>, newList: List<Any>, isRefresh: Boolean,
        hasNextPage: Boolean, loadDataListener: () -> Unit
    ) {
        // The list merge and paging logic live in the host activity; this method only forwards to
        // it.
        mContext.handleDataList(
            recyclerView, oldList, newList, isRefresh, hasNextPage, loadDataListener
        )
    }

    inner class UserLoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // If the fragment is detached, activity is null and the broadcast is ignored.
            activity?.runOnUiThread {
                // isLogin is true only when the extra equals "isLogin"; a null intent or a missing
                // extra counts as logged out.
                val isLogin = intent?.getStringExtra("login") == "isLogin"
                userLoginRefreshData(isLogin)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is released here, not in onDestroyView, so it outlives the view between
        // onDestroyView and onDestroy.
        loginOrLogoutEvent.unRegister()
    }

    /**
     * Each AppEvent callback goes to the single hook userLoginRefreshData, with true for login and
     * false for logout.
     */
    private val loginOrLogoutEvent = object : AppEvent() {
        override fun onLogin() {
            userLoginRefreshData(true)
        }

        override fun onLogout() {
            userLoginRefreshData(false)
        }
    }

    /**
     * Does nothing by default; subclasses override it to reload data when the login state changes.
     */
    open fun userLoginRefreshData(isLogin: Boolean) {}

}
