/*
 * Shows a paged list of departure-reminder messages from the server, with pull-to-refresh,
 * load-more and long-press delete. Each onResume runs a full refresh through getMessageList(true),
 * which clears the shared data list and resets lastTime. Load-more then asks for the next page,
 * keyed on the createDate of the last loaded item. The adapter wraps the same data list, so every
 * change to data is followed by a notify call. Leaving the screen in onStop sets the stored unread
 * counter to zero.
 */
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
import com.peltenor.qiaodaotraffic.adapter.DepartMessageAdapter
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.MessageBean
import com.peltenor.qiaodaotraffic.modle.RequestBean
import kotlinx.android.synthetic.main.activity_personal_message.*
import okhttp3.FormBody
import unnamed.MyStatusBarUtil

class DepartMessageActivity : BaseActivity<BasePresenter>() {

    /**
     * Fallback paging cursor, sent as queryTime while data is empty; set to the current time on
     * every refresh.
     */
    private var lastTime = 0L
    private var msgType: String? = null

    /**
     * Handed to the adapter, so it is changed in place by getMessageList and deleteMsg and never
     * replaced.
     */
    var data = mutableListOf<MessageBean>()

    override fun initData() {
        super.initData()
        // Null when the extra is absent, and then no msgType field is added to the list request.
        msgType = intent.getStringExtra("msgType")
    }

    override fun bindLayout(): Int {
        return R.layout.activity_personal_message
    }

    override fun loadData() {
        lastTime = System.currentTimeMillis()
    }

    override fun initWidgets() {
        setTitleBarText("发车提醒")
        personal_message_srl?.setColorSchemeColors(ContextCompat.getColor(this, R.color.blue_default))
        personal_message_arv.layoutManager = LinearLayoutManager(this)
        personal_message_arv.setEmptyView(true)

        // Tapping an item opens its visitUrl in WebViewActivity.
        val adapter = DepartMessageAdapter(data) {
            startActivity(
                Intent(this, WebViewActivity::class.java)
                    .putExtra("web_url", it.visitUrl)
            )
        }
        personal_message_arv.adapter = adapter

        // Long press first asks for confirmation, and only the positive button calls deleteMsg.
        adapter.itemLongClickListener = {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_confirm))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    // 删除消息
                    deleteMsg(it)
                }
                .show()
        }
    }

    override fun setListeners() {
        personal_message_srl.setOnRefreshListener {
            getMessageList(true)
        }
        personal_message_arv.setOnLoadMoreListener {
            getMessageList(false)
        }
    }

    /**
     * A refresh empties data and redraws before the request, so the first page is queried from the
     * current time; load-more keeps data and continues from its last item.
     */
    private fun getMessageList(isRefresh: Boolean) {
        if (isRefresh) {
            data.clear()
            lastTime = System.currentTimeMillis()
            personal_message_arv?.adapter?.notifyDataSetChanged()
            personal_message_srl?.isRefreshing = true
        }
        val formBuilder = FormBody.Builder()
        formBuilder.add("num", "20")
        // Cursor choice: with data empty, lastTime is sent; otherwise the last item's createDate
        // is sent, e.g. a last item with createDate 5000 gives queryTime "5000".
        formBuilder.add("queryTime", (data.lastOrNull()?.createDate ?: lastTime).toString())
        msgType?.let { formBuilder.add("msgType", it) }
        http {
            url = "https://transit-api.example:8080/api/msg/findMyMsgList"
            parameterBody = formBuilder.build()
            // A null bean or null data adds nothing, but the spinner is still stopped and
            // hasNextPage gets false.
            success = {
                val bean: RequestBean<List<MessageBean>>? = Gson().fromJson(
                    it,
                    object : TypeToken<RequestBean<List<MessageBean>>>() {}.type
                )

                bean?.data?.let {
                    data.addAll(it)
                    personal_message_arv?.adapter?.notifyDataSetChanged()
                }
                // 返回满一页（20条）时才认为还有下一页
                personal_message_arv?.hasNextPage((bean?.data?.size ?: 0) >= 20)
                personal_message_srl?.isRefreshing = false
            }
            // On failure hasNextPage is set to true so load-more can be tried again, and the
            // notify redraws any list a refresh had already cleared.
            fail = {
                showToast(it)
                personal_message_arv?.adapter?.notifyDataSetChanged()
                personal_message_arv?.hasNextPage(true)
                personal_message_srl?.isRefreshing = false
            }
        }
    }

    /**
     * 删除消息
     */
    fun deleteMsg(msg:MessageBean){
        http {
            url = "https://transit-api.example:8080/api/msg/deleteMsgInfo"
            parameterBody = FormBody.Builder().add("msgId",msg.msgId).build()
            success = {
                val bean: RequestBean<Any>? = Gson().fromJson(
                    it,
                    object : TypeToken<RequestBean<Any>>() {}.type
                )
                if (bean?.isSuccess == true){
                    // The index is read before removal so notifyItemRemoved gets the item's old
                    // position.
                    val i = data.indexOf(msg)
                    data.remove(msg)
                    personal_message_arv.adapter?.notifyItemRemoved(i)
                }
            }
            fail = {
                showToast(it)
            }
        }
    }

    /**
     * Leaving the screen marks every reminder as read by storing 0 under unReadBusCount.
     */
    override fun onStop() {
        super.onStop()
        SPUtil.put("unReadBusCount", 0)
        log("db", "发车提醒全部已读")
    }

    override fun onResume() {
        super.onResume()

        // Runs on each resume, so coming back from WebViewActivity reloads the first page.
        getMessageList(true)
        MyStatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar), false)
    }

    override fun onWidgetsClick(v: View) {
    }
}
