/*
 * Shows one local news section as a fixed-width card holding a short vertical article list.
 * bindView receives the whole outer section list and picks its entry by adapterPosition. It then
 * sets the title and refills the article list that was handed to the adapter at construction, and
 * notifies that adapter last. While the section has no articles, a shimmer placeholder replaces
 * the list.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.google.android.material.button.MaterialButton
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.adapter.LocalNewsListingAdapter
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.LocalNews
import com.wellavio.SinarLife.ui.ExtraListingActivity
import io.supercharge.shimmerlayout.ShimmerLayout
import kotlin.math.roundToInt

class LocalHorizontalInnerViewHolder(itemView: View, val context: Context, glideRequestManager: RequestManager) :
        RecyclerView.ViewHolder(itemView) {


    private val cardView: CardView = itemView.findViewById(R.id.card_view_local_inner)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerview_local_inner)
    private val shimmerView: ShimmerLayout = itemView.findViewById(R.id.shimmer_container)
    private val localNewsTitle: TextView = itemView.findViewById(R.id.txt_subsite_title)
    private val moreButton : MaterialButton = itemView.findViewById(R.id.btn_subsite_more)

    private val linearLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        // the inner list never scrolls on its own
        override fun canScrollVertically() = false
    }




    private val adapter: LocalNewsListingAdapter

    private val mList = ArrayList<Article>()

    init {

        adapter = LocalNewsListingAdapter(context, mList, glideRequestManager)
        // Card width comes from the full device screen, not the parent: a 1080 px wide screen
        // gives 1080 / 1.3 ≈ 830.8, rounded to 831 px.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        cardView.layoutParams.width = (screenWidth / 1.3).roundToInt()

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter




    }

    /**
     * Precondition: adapterPosition must be a valid index into list whenever this runs.
     */
    fun bindView(list: List<LocalNews>) {



        // adapterPosition is read at click time, not bind time, so the extras follow the holder's
        // current position.
        moreButton.setOnClickListener {


            val intent = Intent(context, ExtraListingActivity::class.java)
            intent.putExtra("title", list[adapterPosition].local_title)
            intent.putExtra("category",  list[adapterPosition].category)
            context.startActivity(intent)


        }

        localNewsTitle.text = list[adapterPosition].local_title

        mList.clear()
        mList.addAll(list[adapterPosition].localList)

         // INVISIBLE rather than GONE keeps the list's space in the card while the shimmer runs,
         // for example until the outer holder's request fills localList.
         if (mList.size > 0) {
            shimmerView.stopShimmerAnimation()
             shimmerView.visibility = View.GONE
             recyclerView.visibility = View.VISIBLE

        } else {
            shimmerView.startShimmerAnimation()
             shimmerView.visibility = View.VISIBLE
             recyclerView.visibility = View.INVISIBLE

        }

        adapter.notifyDataSetChanged()


    }


}
