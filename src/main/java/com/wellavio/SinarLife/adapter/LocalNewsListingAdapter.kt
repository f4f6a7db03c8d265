/*
 * Supplies one HorizontalLocalNewsListingViewHolder row per Article in a fixed list. Every row
 * inflates the same layout, and each holder receives the shared Glide RequestManager.
 */
package com.wellavio.SinarLife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.ui.viewholder.HorizontalLocalNewsListingViewHolder

class LocalNewsListingAdapter(private val context: Context, private val list: List<Article>, private val glideRequestManager: RequestManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HorizontalLocalNewsListingViewHolder){
            // The list is indexed with the holder's current adapter position rather than the
            // position argument, so the row binds to the article it now represents.
            holder.bindView(list[holder.getAdapterPosition()])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.viewholder_horizontal_local_news_listing,parent,false)
        return HorizontalLocalNewsListingViewHolder(context,view,glideRequestManager)
    }
}
