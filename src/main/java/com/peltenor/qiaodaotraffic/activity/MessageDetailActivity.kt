/*
 * Shows one message's details: initWidgets reads the msgId extra from the launching intent and
 * posts it as a form field to the message-info endpoint. The success callback parses the JSON
 * reply as RequestBean<MessageBean> and fills the time, title and content text views, while
 * failures become a toast. The status bar colour is reapplied on every resume.
 */
package com.peltenor.qiaodaotraffic.activity

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltenor.baseutil.BasePresenter
import com.vallero.tiancheng_utils.utils.TimeUtil
import com.peltenor.baseutil.common.showToast
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.MessageBean
import com.peltenor.qiaodaotraffic.modle.RequestBean
import okhttp3.FormBody
import unnamed.MyStatusBarUtil

class MessageDetailActivity : BaseActivity<BasePresenter>() {
    override fun initWidgets() {
        val msgId=intent?.getStringExtra("msgId")
        setTitleBarText("消息详情")
        // Without a msgId extra no request is made and the views keep their layout defaults.
        msgId?.let { getMessageDetails(it) }
    }

    private fun getMessageDetails(msgId:String){
        http {
            url="https://api.example:8080/api/msg/findMsgInfo"
            parameterBody=FormBody.Builder().add("msgId",msgId).build()
            success = {
                val bean= Gson().fromJson<RequestBean<MessageBean>>(it,object : TypeToken<RequestBean<MessageBean>>(){}.type)
                val data=bean?.data
                findViewById<TextView>(R.id.time_tv).text=TimeUtil.longTimeToStringTime(data?.createDate?:0L)
                findViewById<TextView>(R.id.title_name_tv).text=data?.title
                findViewById<TextView>(R.id.content_tv).text=data?.content
            }
            fail={
                it.showToast()
            }
        }
    }

    override fun onWidgetsClick(v: View) {

    }

    override fun setListeners() {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_message_detail
    }

    override fun onResume() {
        super.onResume()
        MyStatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar),false)
    }


}
