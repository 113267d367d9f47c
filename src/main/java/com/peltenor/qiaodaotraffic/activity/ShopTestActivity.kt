/*
 * Test screen that opens any address typed into its text field inside WebViewActivity, passed as
 * the "web_url" extra; its widget, listener and click hooks do nothing, so goPage is reached only
 * as a View-taking click handler.
 */
package com.peltenor.qiaodaotraffic.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.vallero.tiancheng_utils.utils.StringUtils
import com.peltenor.baseutil.BasePresenter
import com.peltenor.baseutil.common.showToast
import com.peltenor.qiaodaotraffic.R

class ShopTestActivity : BaseActivity<BasePresenter>() {

    override fun initWidgets() {
    }

    override fun setListeners() {

    }

    override fun onWidgetsClick(v: View) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_shop_test
    }

    fun goPage(view: View){
        val webUrl=findViewById<EditText>(R.id.editTextTextPersonName).text.toString()
        // Empty input shows a toast and stops here, so WebViewActivity never receives an empty
        // web_url.
        if (StringUtils.isEmpty(webUrl)){
            showToast("请输入地址")
            return
        }
        //跳转到以此页面
        val intent=Intent(this,WebViewActivity::class.java)
        intent.putExtra("web_url",webUrl)
        startActivity(intent)
    }


}
