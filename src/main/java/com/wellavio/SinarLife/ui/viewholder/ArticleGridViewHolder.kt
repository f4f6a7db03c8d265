/*
 * Binds one article from an ArticleAdsListing into a grid card: the title, a relative post time, a
 * Glide-loaded thumbnail, and bookmark and share buttons. bindView runs on every bind, replacing
 * all click listeners and the pending image load held in imgTarget. The listing's isFavourite flag
 * is the shared state: it picks the bookmark icon on bind, and the bookmark listener flips it
 * while calling FavouriteViewModel to delete or insert. A card tap posts an ArticleListingClicked
 * event on the default EventBus, then records a CountClick for the holder's category through
 * ListingViewModel.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.eventbus.ArticleListingClicked
import com.wellavio.SinarLife.helper.AdjustableImageView
import com.wellavio.SinarLife.helper.DateTimeHelper
import com.wellavio.SinarLife.helper.OnOneOffClickListener
import com.wellavio.SinarLife.helper.StringFormatHelper
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.CountClick
import com.wellavio.SinarLife.model.Favourite
import com.wellavio.SinarLife.viewmodel.FavouriteViewModel
import com.wellavio.SinarLife.viewmodel.ListingViewModel
import org.greenrobot.eventbus.EventBus

/**
 * The category is fixed per holder and goes into every CountClick from this card, and every
 * thumbnail load runs through the given RequestManager.
 */
class ArticleGridViewHolder(private val mContext: Context, val category : Category, val listingViewModel: ListingViewModel,
                               itemView: View, private val requestManager: RequestManager,
                            private val favouriteViewModel: FavouriteViewModel
) : RecyclerView.ViewHolder(itemView) {



  private val img: AdjustableImageView
  private val txtArticleTitle: TextView
  private val txtArticleTime: TextView
  private val cardView : CardView
  private val ivShare: ImageView
  private val ivBookmark: ImageView
  /**
   * Holds the load in flight or on screen; it is null until the first bind, and Glide's clear
   * ignores a null target, so the first bind clears nothing.
   */
  private var imgTarget: CustomTarget<Bitmap>? = null

  /**
   * Each id must exist in the item layout, because a null from findViewById fails the non-null
   * field assignment at construction.
   */
  init {
    img = itemView.findViewById(R.id.img)
    txtArticleTitle = itemView.findViewById(R.id.txt_title)
    txtArticleTime = itemView.findViewById(R.id.txt_time)
    cardView = itemView.findViewById(R.id.cardView)

    ivShare = itemView.findViewById(R.id.iv_share)
    ivBookmark = itemView.findViewById(R.id.iv_bookmark)
  }

  fun bindView(articleAdsListing: ArticleAdsListing) {
    // The listing must carry an article, and post_title and post_date below must be non-null, or
    // the bind throws.
    val article = articleAdsListing.article!!

    // Only unflagged listings are checked against stored favourites by ID; the check is not
    // awaited, and the icon is drawn from the flag as it stands now.
    if (!articleAdsListing.isFavourite) {
        favouriteViewModel.checkIsFavourite(article.ID)
    }

    if (articleAdsListing.isFavourite) {
        ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_24)
    } else {
        ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_border_24)
    }

    // The event hands the article to any EventBus subscriber, then one CountClick for this
    // holder's category goes to insertCount.
    cardView.setOnClickListener(object :OnOneOffClickListener(){
        override fun onSingleClick(p0: View?) {
            val eventClick = ArticleListingClicked()
            eventClick.article = article
            EventBus.getDefault().post(eventClick)

            var countClick = CountClick(0, category, 1)
            listingViewModel.insertCount(countClick)
        }
    })

    txtArticleTitle.text = StringFormatHelper.htmlToString(article.post_title!!)
    txtArticleTime.text = DateTimeHelper.calculateDateTime(article.post_date!!)


    // Decodes at most 250x250 px in RGB_565 at 2 bytes per pixel: 250 x 250 x 2 = 125,000 bytes,
    // against 250,000 for ARGB_8888, with no alpha channel. A 0.1 thumbnail shows first. The
    // memory cache is skipped, so each bind is served from the disk cache. The previous
    // article's load is cleared first, so its late image cannot land on this card.
    requestManager.clear(imgTarget)
    // The new target is kept so the next bind can clear it; under the 250x250 override the 0.1
    // thumbnail request is 25x25 px.
    imgTarget = requestManager.asBitmap()
        .override(250,250)
        .thumbnail(0.1f)
        .skipMemoryCache(true)
        .apply(RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.sinar_feature_graphic)
            .placeholder(R.drawable.sinar_feature_graphic)
        )
        .load(article.thumbnail)
        .into(object : CustomTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                img.setImageDrawable(errorDrawable)
                super.onLoadFailed(errorDrawable)

            }

            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                img.setImageDrawable(placeholder)
            }

            // The transition argument is ignored, so the bitmap appears with no animation.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                img.setImageBitmap(resource)
            }

            // Glide takes the bitmap back, so the card must stop drawing it.
            override fun onLoadCleared(placeholder: Drawable?) {
                img.setImageDrawable(placeholder)
            }
        })



    // The lambda captures this bind's listing, so the flipped flag stays on that object and a
    // rebind of the same item draws the matching icon; only saving shows a Snackbar.
    ivBookmark.setOnClickListener {
        if (articleAdsListing.isFavourite) {

            favouriteViewModel.delete(article.ID)
            articleAdsListing.isFavourite = false
            ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_border_24)
        } else {
            val favourite = Favourite(article)
            favouriteViewModel.insert(favourite)
            articleAdsListing.isFavourite = true
            ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_24)
            Snackbar.make(itemView, mContext.getString(R.string.fav_success_save), Snackbar.LENGTH_LONG).show()

        }

    }

    // Spaces in web_url become %20, so a path "my post" is shared as "my%20post"; the text is the
    // title, a newline, then the url. If no app can take it, ActivityNotFoundException is caught
    // and only printed.
    ivShare.setOnClickListener{
        try {
            val title = StringFormatHelper.htmlToString(article.post_title)
            var url = article.web_url
            url = url?.replace(" ", "%20")
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TITLE, title)
            shareIntent.putExtra(Intent.EXTRA_TEXT, "$title\n$url")
            mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.share)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
  }

}
