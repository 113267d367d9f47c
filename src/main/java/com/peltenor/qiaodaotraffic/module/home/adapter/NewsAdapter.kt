/*
 * Binds a list of News entries to RecyclerView rows built from item_news. Each row shows the
 * title, a month-day date and a rounded cover image, and a tap passes the row's entry to onClick.
 */
package com.peltenor.qiaodaotraffic.module.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallero.tiancheng_utils.utils.StringUtils
import com.peltenor.baseutil.common.CommonHolder
import com.vallero.tiancheng_utils.utils.TimeUtil
import com.peltenor.baseutil.common.loadRoundCornerImg
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.module.home.entity.News

import kotlinx.android.synthetic.main.item_news.view.*

class NewsAdapter(var datas: List<News>, var onClick: (News) -> Unit) :
    RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
        )
    }

    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val item = datas[position]
        holder.containerView.titleTv.text = item.title
        // The "MM-dd" pattern leaves out the year and the time.
        holder.containerView.createDateTv.text =
            TimeUtil.timestamp2String(item.createDate, "MM-dd")
        // An empty coverImg, as judged by StringUtils.isEmpty, is replaced by a fixed default
        // image address, so the loader always gets a URL.
        val imgUrl = if (StringUtils.isEmpty(item.coverImg)) {
            "https://transit-mall.example:9527/file/imgs/bst/bst_v1.jpg"
        } else {
            item.coverImg
        }
        // R.drawable.ic_img_error is passed along with the URL to the image loader.
        holder.containerView.coverImg.loadRoundCornerImg(
            imgUrl,
            R.drawable.ic_img_error
        )
        // The listener is set again on each bind, so a recycled row calls onClick with the entry
        // it holds now.
        holder.itemView.setOnClickListener {
            onClick(item)
        }
    }
}
