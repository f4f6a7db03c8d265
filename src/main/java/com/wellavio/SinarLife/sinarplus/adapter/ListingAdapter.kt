/*
 * Shows a mixed feed of article rows, an article slider, two kinds of banner ads and a progress
 * row in a RecyclerView, all read from the shared mContainer list, which this adapter never
 * modifies. Each item's articleListingView_type is mapped to a private integer view type.
 * onCreateViewHolder turns that code into an inflated layout and a matching holder, and
 * onBindViewHolder then passes that holder the item at its position. Banner and slider holders
 * also get a cleanup hook when RecyclerView recycles them.
 */
package com.wellavio.SinarLife.sinarplus.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.evlerio.imadsdk.engage.IMAdEngage
import com.bumptech.glide.RequestManager
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.enums.ArticleListingViewType
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.sinarplus.ui.viewholder.ArticleListingViewHolder
import com.wellavio.SinarLife.sinarplus.ui.viewholder.ArticleSliderViewHolder
import com.wellavio.SinarLife.ui.viewholder.BannerAdsViewHolder
import com.wellavio.SinarLife.ui.viewholder.GoogleAndInnityBannerAdsViewHolder
import com.wellavio.SinarLife.ui.viewholder.ProgressViewHolder
import com.wellavio.SinarLife.viewmodel.FavouriteViewModel

class ListingAdapter(
    private val mIMAdEngage: IMAdEngage?,
    private val activity: Activity,
    private val mContext: Context,
    private val mFragmentManager: FragmentManager,
    private val mContainer: MutableList<ArticleAdsListing>,
    private val mRequestManager: RequestManager,
    private val favouriteViewModel: FavouriteViewModel,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Private view-type codes returned by getItemViewType and matched again in onCreateViewHolder.
     * RecyclerView only uses them as keys for pooling holders, so they just need to differ from
     * each other.
     */
    private val ARTICLE_SLIDER_VIEW_TYPE = 10000
    private val ARTICLE_BIG_IMG_VIEW_TYPE = 10001
    private val BANNER_ADS_VIEW_TYPE = 10002
    private val PROGRESS_VIEW_TYPE = 10010

    private val GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE = 10013

    override fun getItemCount(): Int = mContainer.size

    /**
     * Maps the item's enum to one of the codes above, and any value outside the four branches
     * falls through to PROGRESS_VIEW_TYPE, so such an item appears as a loading row. For example,
     * an item typed ARTICLE_SLIDER_VIEW_TYPE returns 10000, which onCreateViewHolder turns into an
     * ArticleSliderViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            mContainer[position].articleListingView_type == ArticleListingViewType.ARTICLE_SLIDER_VIEW_TYPE -> {
                ARTICLE_SLIDER_VIEW_TYPE
            }
            mContainer[position].articleListingView_type == ArticleListingViewType.ARTICLE_BIG_IMG_VIEW_TYPE -> {
                ARTICLE_BIG_IMG_VIEW_TYPE
            }
            mContainer[position].articleListingView_type == ArticleListingViewType.BANNER_ADS_VIEW_TYPE -> {
                BANNER_ADS_VIEW_TYPE
            }
            mContainer[position].articleListingView_type == ArticleListingViewType.GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE -> {
                GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE
            }
            else -> PROGRESS_VIEW_TYPE
        }
    }

    /**
     * Chooses by holder class rather than by view type and reads the item at
     * holder.adapterPosition. ProgressViewHolder has no branch, so it receives no data. A slider
     * item must carry a non-null sliderContainer, or the !! throws a NullPointerException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ArticleListingViewHolder -> holder.bindView(mContainer[holder.adapterPosition])
            is BannerAdsViewHolder -> holder.bindView(mContainer[holder.adapterPosition])
            is ArticleSliderViewHolder -> holder.bindView(mContainer[holder.adapterPosition].sliderContainer!!)
            is GoogleAndInnityBannerAdsViewHolder -> holder.bindView(mContainer[holder.adapterPosition])
        }
    }

    /**
     * Each code from getItemViewType gets its own layout and holder. Both banner codes inflate
     * viewholder_banner_ads but build different holders, and only the Google/Innity holder
     * receives the activity and the possibly null mIMAdEngage. Any unrecognised code gets the
     * progress layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == BANNER_ADS_VIEW_TYPE -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.viewholder_banner_ads, parent, false)
                BannerAdsViewHolder(mContext, view)
            }
            viewType == ARTICLE_BIG_IMG_VIEW_TYPE -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.viewholder_article_listing, parent, false)
                ArticleListingViewHolder(view, mContext, mRequestManager, favouriteViewModel)
            }
            viewType == ARTICLE_SLIDER_VIEW_TYPE -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.viewholder_article_slider, parent, false)
                ArticleSliderViewHolder(view, mContext, mFragmentManager)
            }
            viewType == GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.viewholder_banner_ads, parent, false)
                GoogleAndInnityBannerAdsViewHolder(activity, mIMAdEngage, mContext, view)
            }
            else -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.viewholder_progress, parent, false)
                ProgressViewHolder(view)
            }
        }
    }

    /**
     * Lets banner holders and slider holders clear their content before the holder goes back to
     * the pool, then calls the base implementation. Other holder types get no extra step here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is BannerAdsViewHolder -> holder.recycledView()
            is ArticleSliderViewHolder -> holder.resetSliderViewContent()
        }
        super.onViewRecycled(holder)
    }
}
