package com.peltenor.qiaodaotraffic.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltenor.baseutil.BasePresenter
import com.peltenor.baseutil.common.log
import com.peltenor.baseutil.common.showToast
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.adapter.PersonalMessageAdapter
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.MessageBean
import com.peltenor.qiaodaotraffic.modle.RequestBean
import kotlinx.android.synthetic.main.activity_personal_message.*
import okhttp3.FormBody
import unnamed.MyStatusBarUtil

/**
 * 我的消息
 */
class PersonalMessageActivity : BaseActivity<BasePresenter>() {

    /**
     * Backing list for the adapter: a refresh clears it, each loaded page is appended to it, and a
     * confirmed delete removes from it, each followed by an adapter notification.
     */
    var data: MutableList<MessageBean> = mutableListOf()


    override fun initData() {
        super.initData()

    }

    /**
     * Fallback paging cursor, used as queryTime only while data is empty; it is reset to the
     * current time on every refresh.
     */
    private var lastTime: Long = 0

    override fun loadData() {
        lastTime = System.currentTimeMillis()
    }

    override fun initWidgets() {
        setTitleBarText("我的消息")

        if (personal_message_srl != null) {
            personal_message_srl?.setColorSchemeColors(ContextCompat.getColor(this, R.color.blue_default))
        }
        //初始化列表
        personal_message_arv.layoutManager = LinearLayoutManager(this)
        personal_message_arv.setEmptyView(true)

        // Tapping a message opens WebViewActivity with the message's visitUrl under the "web_url"
        // extra.
        val adapter =
            PersonalMessageAdapter(data) { msg: MessageBean ->
                val intent =
                    Intent(this@PersonalMessageActivity, WebViewActivity::class.java)
                intent.putExtra("web_url", msg.visitUrl)
                startActivity(intent)
            }
        personal_message_arv.adapter = adapter
        //设置长按事件
        adapter.itemLongClickListener = {
            AlertDialog.Builder(this@PersonalMessageActivity)
                .setMessage(getString(R.string.delete_confirm))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    deleteMsg(it)
                }
                .show()
        }
    }

    /**
     * Whenever this screen stops, the stored unread count is reset to 0, whether or not any list
     * was loaded.
     */
    override fun onStop() {
        super.onStop()
        SPUtil.put("unReadCount", 0)
        log("db", "发车提醒全部已读")
    }

    override fun setListeners() {

        // Pull-to-refresh reloads from the first page, while load-more appends the next page after
        // the last item.
        personal_message_srl.setOnRefreshListener {
            getMessageList(true)
        }

        personal_message_arv.setOnLoadMoreListener {
            getMessageList(false)
        }

    }

    /**
     * Pages by time cursor: queryTime is the createDate of the last loaded message, or lastTime
     * when the list is empty. For example, right after a refresh the cursor is the current time,
     * and after a 20-item page it is the 20th item's createDate.
     */
    private fun getMessageList(isRefresh: Boolean) {
        if (isRefresh) {
            // Clearing first makes lastOrNull return null, so the request below uses the fresh
            // lastTime instead of an old item's date.
            data.clear()
            lastTime = System.currentTimeMillis()
            if ( personal_message_arv != null )
                personal_message_arv.adapter?.notifyDataSetChanged()
            personal_message_srl?.isRefreshing = true
        }
        val builder = FormBody.Builder()
        builder.add("num", "20")
        builder.add("queryTime", (data.lastOrNull()?.createDate ?: lastTime).toString())
        http {
            url = "https://api.busmsg.example:8080/api/msg/findMyMsgList"
            parameterBody = builder.build()
            // More pages are assumed only when a page returns at least 20 items, so 15 items ends
            // paging, and a null body counts as 0.
            success = {
                val bean =
                    Gson().fromJson<RequestBean<List<MessageBean>>>(
                        it,
                        object : TypeToken<RequestBean<List<MessageBean>>>() {}.type
                    )
                bean?.data?.let { list ->
                    data.addAll(list)
                    if ( personal_message_arv != null )
                        personal_message_arv.adapter?.notifyDataSetChanged()
                }
                personal_message_arv?.hasNextPage((bean?.data?.size ?: 0) >= 20)
                personal_message_srl?.isRefreshing = false

            }
            // On failure, hasNextPage stays true so load-more can retry the same cursor.
            fail = {
                showToast(it)
                personal_message_arv?.adapter?.notifyDataSetChanged()
                personal_message_arv?.hasNextPage(true)
                personal_message_srl?.isRefreshing = false
            }
        }
    }


    /**
     * The message leaves the list only after the server reports isSuccess, so a failed delete
     * leaves the list unchanged.
     */
    fun deleteMsg(msg: MessageBean) {
        val builder = FormBody.Builder()
        builder.add("msgId", msg.msgId)
        http {
            url = "https://api.busmsg.example:8080/api/msg/deleteMsgInfo"
            parameterBody = builder.build()
            success = {
                val bean =
                    Gson().fromJson<RequestBean<Any>>(it, object : TypeToken<RequestBean<Any>>() {}.type)
                if (bean?.isSuccess == true) {
                    // The position must be read before removal, because notifyItemRemoved needs
                    // the old index.
                    val index = data.indexOf(msg)
                    data.remove(msg)
                    personal_message_arv.adapter?.notifyItemRemoved(index)
                }

            }
            fail = {
                showToast(it)
            }
        }
    }

    /**
     * Runs on every resume, including the return from WebViewActivity, so the list is reloaded
     * from scratch each time.
     */
    override fun onResume() {
        super.onResume()
        getMessageList(true)
        MyStatusBarUtil.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.status_bar),
            false
        )
    }

    override fun onWidgetsClick(v: View) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_personal_message
    }

}
