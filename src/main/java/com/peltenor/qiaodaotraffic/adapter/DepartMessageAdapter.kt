/*
 * Binds a list of MessageBean entries to rows built from item_bus_message, showing each entry's
 * title, content and creation time formatted by TimeUtil. The read-status icon stays hidden on
 * every row. A tap passes the bound entry to the constructor callback. A long press passes it to
 * itemLongClickListener, if one is set.
 */
package com.peltenor.qiaodaotraffic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peltenor.baseutil.common.CommonHolder
import com.vallero.tiancheng_utils.utils.TimeUtil
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.modle.MessageBean

import kotlinx.android.synthetic.main.item_bus_message.view.*

class DepartMessageAdapter(val data: MutableList<MessageBean>, private val clickCallback: (MessageBean) -> Unit) :
    RecyclerView.Adapter<CommonHolder>() {
    // Optional, and read only when a long press happens, so it can be assigned after the adapter
    // is attached; while it is null, long presses do nothing.
    var itemLongClickListener: ((MessageBean) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bus_message, parent, false)
        return CommonHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // This local hides the list field, and both listeners capture it, so a recycled holder
        // always reports the entry bound most recently.
        val data = this.data[position]
        holder.containerView.bus_message_title_tv.text = data.title
        holder.containerView.bus_message_describe_tv.text = data.content
        holder.containerView.time_tv.text = TimeUtil.longTimeToStringTime(data.createDate)
        holder.containerView.read_status_iv.visibility = View.GONE
        holder.itemView.setOnClickListener { clickCallback(data) }
        holder.itemView.setOnLongClickListener {
            itemLongClickListener?.invoke(data)
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click follows it.
            true
        }
    }
}
