/*
 * Shows a list of MessageBean messages, one item_bus_message row each, with title, content,
 * formatted creation time and an unread marker. Long presses are reported through
 * itemLongClickListener, which the owner assigns after construction.
 */
package com.peltenor.qiaodaotraffic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.baseutil.common.CommonHolder
import com.vallero.tiancheng_utils.utils.TimeUtil
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.modle.MessageBean

class BusMessageAdapter(val data: List<MessageBean>) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): CommonHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_bus_message, parent, false)
        return CommonHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val entity = data[position]
        holder.containerView.findViewById<TextView>(R.id.bus_message_title_tv).text =
            entity.title
        holder.containerView.findViewById<TextView>(R.id.bus_message_describe_tv).text =
            entity.content
        holder.containerView.findViewById<TextView>(R.id.time_tv).text =
            TimeUtil.longTimeToStringTime(entity.createDate)
        // Only an isRead of exactly "1" hides the marker; "0", any other text or null leaves it
        // visible.
        holder.containerView.findViewById<ImageView>(R.id.read_status_iv)
            .visibility = if (entity.isRead == "1") View.GONE else View.VISIBLE
        // The listener is read when the press happens, so assigning itemLongClickListener after
        // binding still works; returning true consumes the press even when no listener is set.
        holder.itemView.setOnLongClickListener {
            itemLongClickListener?.invoke(entity)
            true
        }

    }

    /**
     * Receives the MessageBean of the long-pressed row; null by default, in which case nothing is
     * reported.
     */
    var itemLongClickListener: ((MessageBean) -> Unit)? = null
}
