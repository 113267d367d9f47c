/*
 * Renders a two-level list: each CompanyDataEntity becomes a row with its authName as a heading
 * and a nested five-column grid of its childs drawn by CompanyDataChildAdapter. A tap on a child
 * hands that child's URL back here, and this adapter opens it in WebViewActivity as the "web_url"
 * extra, using the nested RecyclerView's context.
 */
package com.peltenor.qiaodaotraffic.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.baseutil.common.CommonHolder
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.WebViewActivity
import com.peltenor.qiaodaotraffic.modle.CompanyDataEntity

class CompanyDataAdapter(val data: List<CompanyDataEntity>) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): CommonHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_company_data, parent, false)
        return CommonHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val entity = data[position]
        holder.containerView.findViewById<TextView>(R.id.group_title).text = entity.authName
        // Turning off nested scrolling keeps the inner grid from scrolling on its own inside the
        // outer list.
        holder.containerView.findViewById<RecyclerView>(R.id.child_type_rv)
            .isNestedScrollingEnabled = false
        // Five columns: a group with 12 children lays out as rows of 5, 5 and 2.
        holder.containerView.findViewById<RecyclerView>(R.id.child_type_rv).layoutManager =
            GridLayoutManager(
                holder.containerView.findViewById<RecyclerView>(R.id.child_type_rv).context,
                5
            )
        // A new layout manager and adapter are set on every bind, so a recycled row replaces the
        // previous group's grid instead of keeping it.
        holder.containerView.findViewById<RecyclerView>(R.id.child_type_rv).adapter =
            CompanyDataChildAdapter(entity.childs, { url ->
                val intent =
                    Intent(
                        holder.containerView.findViewById<RecyclerView>(R.id.child_type_rv).context,
                        WebViewActivity::class.java
                    )
                intent.putExtra("web_url", url)
                holder.containerView.findViewById<RecyclerView>(R.id.child_type_rv).context.startActivity(
                    intent
                )
            })
    }
}
