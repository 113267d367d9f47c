/*
 * Builds the settings screen: it shows the current cache size and the installed version name, and
 * routes taps to a password-change web page, cache clearing, or an update check through
 * UpdateUtil. initWidgets creates the UpdateUtil that both the click handler and the permission
 * callback later use, so it has to run before either of them. A permission result carrying
 * UpdateUtil.UPDATE_PERSION_CODE continues the update through requestUpdate only when no requested
 * permission was denied. Extra public handlers open the agreement pages in WebViewActivity and
 * open the phone dialer.
 */
package com.peltenor.qiaodaotraffic.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.peltenor.baseutil.BasePresenter
import com.peltenor.baseutil.utils.CleanCacheDataUtils
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.utils.UpdateUtil
import unnamed.MyStatusBarUtil

class SettingActivity : BaseActivity<BasePresenter>() {

    private  var updateUrl ="";
    private lateinit var updateUtil: UpdateUtil


    override fun initData() {
    }

    @SuppressLint("SetTextI18n")
    override fun initWidgets() {
        findViewById<TextView>(R.id.cache_size_tv).text=CleanCacheDataUtils.getTotalCacheSize(this)
        findViewById<TextView>(R.id.app_version_tv).text="当前版本 v${packageManager.getPackageInfo(packageName,0).versionName}"
        // Because updateUtil is lateinit, reading it before this line runs throws
        // UninitializedPropertyAccessException.
        updateUtil= UpdateUtil(this)
    }

    override fun setListeners() {
        click(findViewById(R.id.edit_password_tv),findViewById(R.id.clear_cache_tv)
        ,findViewById(R.id.check_app_version_tv));
    }

    override fun onWidgetsClick(v: View) {
        // Each branch compares v with the views handed to click in setListeners; a view that
        // matches none of them does nothing.
        when(v){
            findViewById<TextView>(R.id.edit_password_tv)->{
                val intent=Intent(this,WebViewActivity::class.java)
                intent.putExtra("web_url","https://mall.example:8080/#/ChangePwd")
                startActivity(intent)
            }
            findViewById<TextView>(R.id.clear_cache_tv)->{
                //清除缓存
                CleanCacheDataUtils.clearAllCache(this)
                // Re-reads the total after clearing so the label shows what remains rather than
                // the old size.
                findViewById<TextView>(R.id.cache_size_tv).text=CleanCacheDataUtils.getTotalCacheSize(this)
            }
            findViewById<TextView>(R.id.check_app_version_tv)->{
                updateUtil.checkAppVersion()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A single denial returns at once, skipping both requestUpdate and the super call; an
        // empty grantResults array passes this loop unchanged.
        grantResults.forEach {
            if (it==PackageManager.PERMISSION_DENIED){
                //拒绝了权限
                return
            }
        }
        when(requestCode){
            UpdateUtil.UPDATE_PERSION_CODE->{
                updateUtil.requestUpdate()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        MyStatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar),false)
    }

    override fun bindLayout(): Int =R.layout.activity_setting



    fun onUserAgreementClick(view: View){
        val intent=Intent(this,WebViewActivity::class.java)
        intent.putExtra("web_url","https://mall.example:8080/#/UserAgreement")
        startActivity(intent)
    }

    fun onServiceAgreementClick(view: View){
        val intent=Intent(this,WebViewActivity::class.java)
        intent.putExtra("web_url","https://mall.example:8080/#/ServiceAgreement")
        startActivity(intent)
    }

    fun callServices(view: View){
        //打开拨号
        val intent=Intent(Intent.ACTION_DIAL)
        intent.data= Uri.parse("tel:0000-00000000")
        startActivity(intent)
    }
}
