package com.wellavio.SinarLife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.model.Favourite
import com.wellavio.SinarLife.ui.viewholder.FavouriteViewHolder

/**
 * Every row is a FavouriteViewHolder showing the favourite's article. The adapter keeps the list it
 * was given, so changes to that list appear only after the caller notifies it.
 */
class FavouriteAdapter(private val context: Context, private val list: ArrayList<Favourite>, private val glideRequestManager: RequestManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FavouriteViewHolder) {
            holder.bindView(list[holder.adapterPosition].getArticle())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.viewholder_favourite, parent, false)
        return FavouriteViewHolder(context, view, glideRequestManager)
    }
}
