/*
 * Fills a grid of item_company_data_child cells, one per Child, each showing the authIcon image
 * through the load extension and the authName text. The adapter does not act on taps itself: it
 * gives the tapped child's authUrl to the itemClickListener supplied by its creator, which decides
 * what to open.
 */
package com.peltenor.qiaodaotraffic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.baseutil.common.CommonHolder
import com.peltenor.baseutil.common.load
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.modle.Child

class CompanyDataChildAdapter(val data: List<Child>, private val itemClickListener: (String) -> Unit) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): CommonHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_company_data_child, parent, false)
        return CommonHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val entity = data[position]
        holder.containerView.findViewById<ImageView>(R.id.company_data_iv)
            .load(entity.authIcon)
        holder.containerView.findViewById<TextView>(R.id.company_data_name_tv).text =
            entity.authName
        // The lambda captures this position's entity and the listener is replaced on each bind, so
        // a recycled cell reports its current child's URL.
        holder.itemView.setOnClickListener {
            itemClickListener.invoke(entity.authUrl)
        }
    }
}
