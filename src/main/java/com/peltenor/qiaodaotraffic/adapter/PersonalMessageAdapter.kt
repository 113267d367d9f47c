/*
 * Binds MessageBean entries to item_bus_message rows with title, content and formatted creation
 * time, and shows the read-status icon only for messages not marked read. A tap sends the bound
 * entry to the constructor callback. A long press sends it to itemLongClickListener, if one is
 * set.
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

class PersonalMessageAdapter(val data: MutableList<MessageBean>, private val clickCallback: (MessageBean) -> Unit) :
    RecyclerView.Adapter<CommonHolder>() {
    // Optional, and checked at press time, so it can be assigned after the adapter is attached;
    // while it is null, long presses are swallowed with no action.
    var itemLongClickListener: ((MessageBean) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bus_message, parent, false)
        return CommonHolder(view)
    }

    override fun getItemCount(): Int = data.size
    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val data = this.data[position]
        holder.containerView.bus_message_title_tv.text = data.title
        holder.containerView.bus_message_describe_tv.text = data.content
        holder.containerView.time_tv.text = TimeUtil.longTimeToStringTime(data.createDate)
        // Only the exact string "1" counts as read; an isRead of "0", null or any other value
        // leaves the icon visible.
        holder.containerView.read_status_iv.visibility = if (data.isRead == "1") View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { clickCallback(data) }
        holder.itemView.setOnLongClickListener {
            itemLongClickListener?.invoke(data)
            // Consumes the long press even without a listener, so the tap callback does not also
            // fire.
            true
        }
    }
}
