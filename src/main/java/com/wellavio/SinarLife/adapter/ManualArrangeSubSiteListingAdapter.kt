/*
 * Shows LocalNews entries as reorderable buttons and implements LocalNewsTouchHelperAdapter so
 * that drag gestures move entries. The moves edit the caller's mutable list directly, because the
 * constructor keeps that same list reference.
 */
package com.wellavio.SinarLife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.model.LocalNews
import com.wellavio.SinarLife.ui.viewholder.ManualArrangeSubSiteListingViewHolder

class ManualArrangeSubSiteListingAdapter(private val mContext : Context,private val mContainer:MutableList<LocalNews>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),LocalNewsTouchHelperAdapter {

    override fun getItemCount(): Int {
        return mContainer.size
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            if (holder is ManualArrangeSubSiteListingViewHolder){
                holder.bindView(mContainer[holder.adapterPosition])
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.custom_localnews_button,parent,false)
                return ManualArrangeSubSiteListingViewHolder(view)
    }

    override fun onItemDismiss(position: Int) {

    }
    /**
     * The entry is removed and then reinserted, so later entries shift: moving 0 to 2 in [A, B, C]
     * gives [B, C] and then [B, C, A]. notifyItemMoved animates that single move without a full
     * rebind.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        val news:LocalNews = mContainer.removeAt(fromPosition)
        mContainer.add(toPosition,news)
        notifyItemMoved(fromPosition,toPosition)
    }
}
