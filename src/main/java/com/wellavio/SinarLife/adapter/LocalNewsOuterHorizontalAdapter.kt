/*
 * Adapts a list of LocalNews for a RecyclerView in which every row is a
 * LocalHorizontalInnerViewHolder. The item count follows the list size, but each row is handed the
 * entire list rather than its own element.
 */
package com.wellavio.SinarLife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.model.LocalNews
import com.wellavio.SinarLife.ui.viewholder.LocalHorizontalInnerViewHolder

class LocalNewsOuterHorizontalAdapter(private val context: Context,private var list: List<LocalNews> , private val requestManager: RequestManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LocalHorizontalInnerViewHolder -> {
                holder.bindView(list)

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.viewholder_local_horizontal_inner,parent,false)
        return LocalHorizontalInnerViewHolder(view,context,requestManager)
    }


    /**
     * Only the list reference is swapped and no observer is notified, so the caller must request a
     * refresh before the rows show the new list.
     */
    fun setList(list: List<LocalNews>) {
        this.list = list
    }

}
