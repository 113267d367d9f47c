/*
 * Departure reminder list, read from the local database in pages of 30, with pull to refresh, load
 * more and long-press delete. lastTime and the date of the last loaded message act as the query
 * cursor: an empty list falls back to lastTime, and a filled one continues from its last
 * createDate. Each fetch also calls dao.update with "1". Leaving the screen zeroes the unread
 * count kept in SPUtil.
 */
package com.peltenor.qiaodaotraffic.activity

import android.app.AlertDialog
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltenor.baseutil.BasePresenter
import com.peltenor.baseutil.common.log
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.baseutil.view.AutoRecyclerView
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.adapter.BusMessageAdapter
import com.peltenor.qiaodaotraffic.data.AppDataBase
import com.peltenor.qiaodaotraffic.data.BusMessageDao
import com.peltenor.qiaodaotraffic.modle.MessageBean

import unnamed.MyStatusBarUtil

/**
 * 发车提醒列表页
 */
class BusMessageActivity : BaseActivity<BasePresenter>() {
    override fun bindLayout(): Int {
        return R.layout.activity_bus_message
    }

    override fun initWidgets() {
        setTitleBarText("发车提醒")
        // 刷新样式
        findViewById<SwipeRefreshLayout>(R.id.bus_message_srl).setColorSchemeColors(ContextCompat.getColor(this, R.color.blue_default))
        // 创建列表，添加Adapter显示列表
        findViewById<AutoRecyclerView>(R.id.bus_message_arv).run {
            layoutManager = LinearLayoutManager(this@BusMessageActivity)
            setEmptyView(true)
            // The adapter holds the same data list that the loaders fill, so changes show after
            // notifyDataSetChanged or notifyItemRemoved.
            adapter = BusMessageAdapter(data).apply {
                itemLongClickListener = {
                    deleteMsg(it)
                }
            }
        }
    }

    // 刷新的时间
    private var lastTime: Long = 0L
    private val data = arrayListOf<MessageBean>()
    private lateinit var dao: BusMessageDao

    override fun initData() {
        super.initData()
        dao = AppDataBase.getInstance().busMessageDao()
    }

    override fun loadData() {
        // 上一次刷新日期
        lastTime = System.currentTimeMillis()
        // Clearing before the query makes lastOrNull return null, so the fetch starts from the
        // fresh lastTime instead of the old last item.
        data.clear()
        val list = getMessageList()
        data.addAll(list)
        findViewById<AutoRecyclerView>(R.id.bus_message_arv).adapter?.notifyDataSetChanged()
        // A full page means more rows may exist: 30 rows enable load more, while 12 rows turn it
        // off.
        findViewById<AutoRecyclerView>(R.id.bus_message_arv).hasNextPage(list.size >= 30)
    }

    override fun setListeners() {
        // 刷新接口
        findViewById<SwipeRefreshLayout>(R.id.bus_message_srl).setOnRefreshListener {
            data.clear()
            // 刷新日期
            lastTime = System.currentTimeMillis()
            val list = getMessageList()
            data.addAll(list)
            findViewById<AutoRecyclerView>(R.id.bus_message_arv).adapter?.notifyDataSetChanged()
            findViewById<AutoRecyclerView>(R.id.bus_message_arv).hasNextPage(list.size >= 30)
        }
        // 加载更多接口
        findViewById<AutoRecyclerView>(R.id.bus_message_arv).setOnLoadMoreListener {
            // There is no clear here, so the cursor is the createDate of the last item already
            // shown, and the new page is appended.
            val list = getMessageList()
            data.addAll(list)
            findViewById<AutoRecyclerView>(R.id.bus_message_arv).adapter?.notifyDataSetChanged()
            findViewById<AutoRecyclerView>(R.id.bus_message_arv).hasNextPage(list.size >= 30)
        }
    }

    /**
     * 获取发车提醒列表数据（一页30条）
     */
    private fun getMessageList(): List<MessageBean> {
        // Stops the refresh spinner on every fetch, whether it comes from the first load, pull to
        // refresh or load more.
        findViewById<SwipeRefreshLayout>(R.id.bus_message_srl).isRefreshing = false
        val list = dao.queryAllBusMessage(data.lastOrNull()?.createDate ?: lastTime)
        dao.update("1")
        return list
    }

    override fun onWidgetsClick(v: View) {}

    override fun onStop() {
        super.onStop()
        // 首页未读消息归0
        SPUtil.put("unReadBusCount", 0)
        log("db", "发车提醒全部已读")
    }

    override fun onResume() {
        super.onResume()
        MyStatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar), false)
    }

    /**
     * 单条消息删除接口
     * @param msg 消息类
     */
    fun deleteMsg(msg: MessageBean) {
        AlertDialog.Builder(this).setMessage(getString(R.string.delete_confirm)).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm) { _, _ ->
            dao.deleteById(msg.msgId)
            // The index is read before removal, since indexOf no longer finds the message
            // afterwards.
            val index = data.indexOf(msg)
            data.remove(msg)
            findViewById<AutoRecyclerView>(R.id.bus_message_arv).adapter?.notifyItemRemoved(index)
        }.show()
    }
}
