/*
 * Binds a section title into a RecyclerView row and shows it in the accent colour.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.wellavio.SinarLife.R

class TitleHeader2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val txt_header: TextView = itemView.findViewById(R.id.txt_header)

    fun bindView(title: String?){
        // A null title leaves whatever text and colour the recycled view already had.
        if(title != null){
            txt_header.text = title
            txt_header.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccent))
        }
    }

}
