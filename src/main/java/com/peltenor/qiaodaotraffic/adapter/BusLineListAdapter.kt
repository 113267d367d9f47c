/*
 * Feeds a RecyclerView with rows inflated from item_bus_line and wrapped in CommonHolder.
 */
package com.peltenor.qiaodaotraffic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.baseutil.common.CommonHolder
import com.peltenor.qiaodaotraffic.R

class BusLineListAdapter(val data: List<String>) :RecyclerView.Adapter<CommonHolder>(){
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): CommonHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_bus_line, parent, false)
        return CommonHolder(view)
    }

    /**
     * The list always reports exactly two rows.
     */
    override fun getItemCount(): Int =2

    /**
     * Binding sets nothing, so each row keeps the content of its layout as inflated.
     */
    override fun onBindViewHolder(holder: CommonHolder, position: Int) {

    }
}
