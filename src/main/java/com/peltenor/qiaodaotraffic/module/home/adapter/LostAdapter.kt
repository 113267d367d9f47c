/*
 * Binds a list of Lost entries to RecyclerView rows built from item_lost. Each row shows the
 * title, a formatted pick date and one of two status labels, and a tap passes the row's entry to
 * onClick.
 */
package com.peltenor.qiaodaotraffic.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peltenor.baseutil.common.CommonHolder
import com.vallero.tiancheng_utils.utils.TimeUtil
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.module.home.entity.Lost

import kotlinx.android.synthetic.main.item_lost.view.*

class LostAdapter(var datas: List<Lost>, var onClick: (Lost) -> Unit) :
    RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_lost, parent, false)
        )
    }

    // datas is read again on each call, so replacing it only shows up after the adapter is
    // notified.
    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val item = datas[position]
        holder.containerView.titleTv.text = item.title
        // TimeUtil turns the pickDate timestamp into text using the pattern given, and a fixed
        // label comes before it.
        holder.containerView.pickDateTv.text =
            "拾取时间：${TimeUtil.timestamp2String(item.pickDate, "yyy-MM-dd")}"
        // A status of 0 shows the unpicked label, and any other value shows the picked one.
        // INVISIBLE keeps the hidden label's space, so the row layout stays the same.
        if (item.status == 0) {
            holder.containerView.statusPickedTv.visibility = View.INVISIBLE
            holder.containerView.statusUnPickedTv.visibility = View.VISIBLE
        } else {
            holder.containerView.statusPickedTv.visibility = View.VISIBLE
            holder.containerView.statusUnPickedTv.visibility = View.INVISIBLE

        }

        // The listener is set again on each bind, so a recycled row reports the entry bound to it
        // now.
        holder.itemView.setOnClickListener {
            onClick(item)
        }
    }
}
