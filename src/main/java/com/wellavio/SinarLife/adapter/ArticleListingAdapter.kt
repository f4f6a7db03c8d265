/*
 * Maps each entry of the shared mContainer list to an int view type, builds the holder for that
 * type and binds the entry to it. getItemViewType reads both articleListingView_type and the
 * current compactType, so a mode change reaches the screen only after setCompactType makes the
 * list redraw. The two slider types share one holder, and bind decides which slider list it gets.
 * The carousel row always receives the adapter's own localNewsContainer, re-sorted into the saved
 * order on each bind. onViewRecycled lets slider, ad and carousel holders give up their views and
 * timers before the holder is reused.
 */
package com.wellavio.SinarLife.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.evlerio.imadsdk.engage.IMAdEngage
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.enums.ArticleListingViewType
import com.wellavio.SinarLife.enums.CompactModeType
import com.wellavio.SinarLife.helper.LocalNewsHelper
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.LocalNews
import com.wellavio.SinarLife.ui.viewholder.ArticleGridViewHolder
import com.wellavio.SinarLife.ui.viewholder.ArticleImgSmallViewHolder
import com.wellavio.SinarLife.ui.viewholder.ArticleListingViewHolder
import com.wellavio.SinarLife.ui.viewholder.ArticleSliderViewHolder
import com.wellavio.SinarLife.ui.viewholder.BannerAdsViewHolder
import com.wellavio.SinarLife.ui.viewholder.GoogleAndInnityBannerAdsViewHolder
import com.wellavio.SinarLife.ui.viewholder.HuaweiBannerAdsViewHolder
import com.wellavio.SinarLife.ui.viewholder.LocalHorizontalOuterViewHolder
import com.wellavio.SinarLife.ui.viewholder.ProgressViewHolder
import com.wellavio.SinarLife.ui.viewholder.WebViewBannerViewHolder
import com.wellavio.SinarLife.viewmodel.FavouriteViewModel
import com.wellavio.SinarLife.viewmodel.ListingViewModel

/**
 * The rows of one category listing. Each item of mContainer (shared with the caller) picks its row
 * through articleListingView_type. Big-image articles show as full-width cards in LARGE_MODE and
 * as half-width grid cards (view type 100014) in any other compact mode.
 */
class ArticleListingAdapter(
    private val mIMAdEngage: IMAdEngage?,
    private val activity: Activity,
    private val mContext: Context,
    private val mCategory: Category,
    private val listingViewModel: ListingViewModel,
    private val mFragmentManager: FragmentManager,
    private val mContainer: MutableList<ArticleAdsListing>,
    private val mRequestManager: RequestManager,
    localNewsList: List<LocalNews>,
    private val specialSliderContainer: MutableList<Article>,
    private val favouriteViewModel: FavouriteViewModel,
    private var compactType: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * RecyclerView keeps a separate pool of holders for each int view type, so these constants
     * must all differ. getItemViewType translates the enum values into them.
     */
    private val WEBVIEW_BANNER_VIEW_TYPE = 10000
    private val ARTICLE_SPECIAL_SLIDER_VIEW_TYPE = 10001
    private val ARTICLE_SLIDER_VIEW_TYPE = 10002
    private val ARTICLE_BIG_IMG_VIEW_TYPE = 10003
    private val ARTICLE_SMALL_IMG_VIEW_TYPE = 10004
    private val BANNER_ADS_VIEW_TYPE = 10005
    private val GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE = 10006
    private val LOCAL_NEWS_HORIZONTAL_VIEW_TYPE = 10007
    private val HUAWEI_BANNER_ADS_VIEW_TYPE = 10008
    /**
     * Any enum value that getItemViewType does not match falls back to this type.
     * onCreateViewHolder builds it as a progress row through its else branch.
     */
    private val PROGRESS_VIEW_TYPE = 10010
    /**
     * This constant is public while its siblings are private, so code outside the class can read
     * it. Grid rows come both from native grid entries and from big-image entries outside
     * LARGE_MODE.
     */
    val ARTICLE_GRID_IMG_VIEW_TYPE = 100014

    /**
     * The local news sections the carousel row shows; they keep their fetched articles until
     * resetLocalNewsHorizontalScrollContainer.
     */
    private val localNewsContainer: MutableList<LocalNews> = localNewsList.toMutableList()

    /**
     * Returns the mode that was last set, which may be null. A null mode counts as "not
     * LARGE_MODE", so big-image rows then show as grid cards.
     */
    fun getCompactType(): String? = compactType

    /**
     * notifyDataSetChanged makes RecyclerView ask for every row's type again. For example, leaving
     * LARGE_MODE turns each big-image row from 10003 into 100014 and rebuilds it with the grid
     * holder.
     */
    fun setCompactType(compactType: String?) {
        this.compactType = compactType
        notifyDataSetChanged()
    }

    /**
     * Reads the local news sections again (a saved arrangement first), unloaded, so the carousel
     * fetches fresh articles in the current order.
     */
    fun resetLocalNewsHorizontalScrollContainer() {
        // The list is refilled in place and no notify call is made. The carousel row therefore
        // shows the new sections only when it is next bound. SinarApp.prefs must already be set,
        // or the !! throws.
        localNewsContainer.clear()
        localNewsContainer.addAll(LocalNewsHelper.processLocalNews(SinarApp.prefs!!))
    }

    /**
     * There is one row per entry, and ad, slider and progress entries count as rows too.
     */
    override fun getItemCount(): Int = mContainer.size

    /**
     * Worked case: a big-image entry gives 100014 when compactType is null or names any mode other
     * than LARGE_MODE, so ArticleGridViewHolder lays it out. Under LARGE_MODE it gives 10003 and
     * ArticleListingViewHolder lays it out.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mContainer[position].articleListingView_type) {
            ArticleListingViewType.WEBVIEW_BANNER_VIEW_TYPE -> WEBVIEW_BANNER_VIEW_TYPE
            ArticleListingViewType.ARTICLE_SPECIAL_SLIDER_VIEW_TYPE -> ARTICLE_SPECIAL_SLIDER_VIEW_TYPE
            ArticleListingViewType.ARTICLE_SLIDER_VIEW_TYPE -> ARTICLE_SLIDER_VIEW_TYPE
            ArticleListingViewType.ARTICLE_BIG_IMG_VIEW_TYPE ->
                if (compactType == CompactModeType.LARGE_MODE.name) ARTICLE_BIG_IMG_VIEW_TYPE else ARTICLE_GRID_IMG_VIEW_TYPE
            ArticleListingViewType.ARTICLE_SMALL_IMG_VIEW_TYPE -> ARTICLE_SMALL_IMG_VIEW_TYPE
            ArticleListingViewType.ARTICLE_GRID_IMG_VIEW_TYPE -> ARTICLE_GRID_IMG_VIEW_TYPE
            ArticleListingViewType.BANNER_ADS_VIEW_TYPE -> BANNER_ADS_VIEW_TYPE
            ArticleListingViewType.GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE -> GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE
            ArticleListingViewType.LOCAL_NEWS_HORIZONTAL -> LOCAL_NEWS_HORIZONTAL_VIEW_TYPE
            ArticleListingViewType.HUAWEI_BANNER_ADS_VIEW_TYPE -> HUAWEI_BANNER_ADS_VIEW_TYPE
            else -> PROGRESS_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mContainer[holder.adapterPosition]
        // Special-slider entries hand over specialSliderContainer itself. Ordinary sliders hand
        // over a copy of the entry's sliderContainer, which must be non-null or the !! throws.
        // ProgressViewHolder has no branch here and is left unbound.
        when (holder) {
            is WebViewBannerViewHolder -> holder.bindView(item.webViewBannerURL)
            is ArticleSliderViewHolder -> holder.bindView(
                if (item.articleListingView_type == ArticleListingViewType.ARTICLE_SPECIAL_SLIDER_VIEW_TYPE) specialSliderContainer
                else item.sliderContainer!!.toMutableList()
            )
            is ArticleListingViewHolder -> holder.bindView(item)
            is ArticleGridViewHolder -> holder.bindView(item)
            is ArticleImgSmallViewHolder -> holder.bindView(item)
            is BannerAdsViewHolder -> holder.bindView(item)
            is GoogleAndInnityBannerAdsViewHolder -> holder.bindView(item)
            is HuaweiBannerAdsViewHolder -> holder.bindView(item)
            is LocalHorizontalOuterViewHolder -> {
                // The row's Simpan saves a new order; each later bind shows the saved order.
                val order = LocalNewsHelper.processLocalNews(SinarApp.prefs!!).map { it.category_id }
                // sortBy is stable, and a section missing from the saved order gets index -1 and
                // moves to the front. Example: saved order [B, A] with container [A, C, B] gives
                // indices 1, -1, 0, so the result is [C, B, A].
                localNewsContainer.sortBy { order.indexOf(it.category_id) }
                // The same list object is handed over on every bind, so this sort also changes
                // what any other bound carousel row is holding.
                holder.bindView(localNewsContainer)
            }
        }
    }

    /**
     * Every holder inflates its layout with attachToParent false, because RecyclerView attaches
     * item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        return when (viewType) {
            WEBVIEW_BANNER_VIEW_TYPE -> WebViewBannerViewHolder(
                inflater.inflate(R.layout.viewholder_webview_banner, parent, false), mContext
            )
            // Special and ordinary sliders share this holder and layout. What differs between them
            // is the list that onBindViewHolder passes in.
            ARTICLE_SPECIAL_SLIDER_VIEW_TYPE, ARTICLE_SLIDER_VIEW_TYPE -> ArticleSliderViewHolder(
                inflater.inflate(R.layout.viewholder_article_slider, parent, false), mContext, mFragmentManager
            )
            // The three article holders take the same category, listing view model, Glide request
            // manager and favourite view model. They differ in layout and holder class.
            ARTICLE_BIG_IMG_VIEW_TYPE -> ArticleListingViewHolder(
                mContext, mCategory, listingViewModel,
                inflater.inflate(R.layout.viewholder_article_listing, parent, false), mRequestManager, favouriteViewModel
            )
            ARTICLE_GRID_IMG_VIEW_TYPE -> ArticleGridViewHolder(
                mContext, mCategory, listingViewModel,
                inflater.inflate(R.layout.viewholder_article_grid, parent, false), mRequestManager, favouriteViewModel
            )
            ARTICLE_SMALL_IMG_VIEW_TYPE -> ArticleImgSmallViewHolder(
                mContext, mCategory, listingViewModel,
                inflater.inflate(R.layout.viewholder_article_img_small, parent, false), mRequestManager, favouriteViewModel
            )
            // Plain banner ads and Google/Innity ads inflate the same viewholder_banner_ads
            // layout. The Google/Innity holder also receives the activity and the nullable imAd
            // engine.
            BANNER_ADS_VIEW_TYPE -> BannerAdsViewHolder(
                mContext, inflater.inflate(R.layout.viewholder_banner_ads, parent, false)
            )
            GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE -> GoogleAndInnityBannerAdsViewHolder(
                activity, mIMAdEngage, mContext, inflater.inflate(R.layout.viewholder_banner_ads, parent, false)
            )
            HUAWEI_BANNER_ADS_VIEW_TYPE -> HuaweiBannerAdsViewHolder(
                mContext, inflater.inflate(R.layout.viewholder_huawei_banner_ads, parent, false)
            )
            // No local news is passed in at creation. The sections arrive at each bind as the
            // re-sorted localNewsContainer.
            LOCAL_NEWS_HORIZONTAL_VIEW_TYPE -> LocalHorizontalOuterViewHolder(
                inflater.inflate(R.layout.viewholder_local_horizontal_outer, parent, false), mContext, mRequestManager
            )
            else -> ProgressViewHolder(inflater.inflate(R.layout.viewholder_progress, parent, false))
        }
    }

    /**
     * Sliders stop their timer and ad rows give up their ad view before the holder is reused.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Holders without a case here, such as the article, web view and progress rows, go back to
        // the pool unchanged.
        when (holder) {
            is ArticleSliderViewHolder -> holder.resetSliderViewContent()
            is BannerAdsViewHolder -> holder.recycledView()
            is GoogleAndInnityBannerAdsViewHolder -> holder.recycledView()
            is HuaweiBannerAdsViewHolder -> holder.recycledView()
            is LocalHorizontalOuterViewHolder -> holder.recycledView()
        }
        super.onViewRecycled(holder)
    }
}
