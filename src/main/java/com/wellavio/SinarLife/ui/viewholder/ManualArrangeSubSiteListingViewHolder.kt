/*
 * Binds one local news section as a button labelled with the section's title, for the manual
 * arrangement popup's reorderable list.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.model.LocalNews

class ManualArrangeSubSiteListingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {



    private var button : MaterialButton = itemView.findViewById(R.id.btn_custom_arrange_localnews)


    fun bindView(localNews: LocalNews) {

        button.text = localNews.local_title



    }


}
