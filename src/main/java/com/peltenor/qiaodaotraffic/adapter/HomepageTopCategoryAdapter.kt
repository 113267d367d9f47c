/*
 * Binds menu entries (Child) to icon-only rows from item_top_category, loading each authIcon
 * through the load extension. A tap passes the bound entry to the constructor callback. It has no
 * fixed item width and no drag reordering.
 */
package com.peltenor.qiaodaotraffic.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peltenor.baseutil.common.CommonHolder
import com.peltenor.baseutil.common.load
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.modle.Child

import kotlinx.android.synthetic.main.item_top_category.view.*

class HomepageTopCategoryAdapter(
    val data: MutableList<Child>,
    private val itemClickListener: (Child) -> Unit
) : RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_top_category, parent, false)
        return CommonHolder(view)
    }

    override fun getItemCount(): Int = data.size


    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val data = this.data[position]
        holder.containerView.top_category_iv.load(data.authIcon)
        // The listener captures the entry bound now, so a recycled holder reports its current item
        // rather than an earlier one.
        holder.itemView.setOnClickListener { itemClickListener(data) }

    }
}
