/*
 * Holds a progress row's view; it binds no data and keeps only a log tag.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {



    private val TAG = ProgressViewHolder::class.java.simpleName




}
