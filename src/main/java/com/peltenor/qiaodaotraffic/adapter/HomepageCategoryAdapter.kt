/*
 * Shows menu entries (Child) with an icon and a name, each sized to one fifth of the screen width,
 * and lets the user reorder them by dragging. During a drag the item-touch helper calls
 * onItemMove, which swaps entries in the shared data list and animates the move. moveFinish then
 * serializes the whole reordered list with Gson and stores it under "home_menu_data", so the new
 * order persists. A tap passes the bound Child to the constructor callback.
 */
package com.peltenor.qiaodaotraffic.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.peltenor.baseutil.common.CommonHolder
import com.peltenor.baseutil.common.load
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.modle.Child
import com.peltenor.qiaodaotraffic.utils.ItemTouchHelperAdapter

import kotlinx.android.synthetic.main.item_category.view.*

import java.util.Collections

class HomepageCategoryAdapter(
    val data: MutableList<Child>,
    private val itemClickListener: (Child) -> Unit,
) : RecyclerView.Adapter<CommonHolder>(), ItemTouchHelperAdapter {
    /**
     * Stays 0 until the first onCreateViewHolder call; binding always follows creation, so
     * onBindViewHolder reads the computed value.
     */
    var itemWidth: Int = 0
    val gson = Gson()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        // Five items fit across the screen width
        itemWidth = parent.context.resources.displayMetrics.widthPixels / 5
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CommonHolder(view)
    }

    override fun getItemCount(): Int = data.size


    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val data = this.data[position]
        holder.containerView.category_iv.load(data.authIcon)
        holder.containerView.category_name_tv.text = data.authName
        holder.itemView.setOnClickListener {  itemClickListener(data) }
        // Set on every bind, so recycled views keep the computed width instead of the width from
        // the inflated layout.
        holder.itemView.layoutParams.width = this.itemWidth
    }

    override fun onItemDismiss(position: Int) {

    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Swaps the entries in the list itself, so callers holding data see the new order; for
        // example, dragging from 2 to 3 exchanges those two entries.
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun moveFinish() {
        // Serializes the whole list, not just the moved entries, and saves it under the fixed key.
        val json = gson.toJson(data)
        DataUtils.saveUData("home_menu_data", json)
    }

}
