/*
 * Fills one small-image article row from an ArticleAdsListing with its title, relative post time
 * and a Glide thumbnail, and wires up the card, the bookmark area and the share area. Each call to
 * bindView sets every listener anew and cancels the previous row's image load before it starts the
 * next one. The bookmark state lives in the listing's isFavourite flag, which picks the icon at
 * bind time and is flipped by the bookmark area together with a FavouriteViewModel insert or
 * delete. Tapping the card posts an ArticleListingClicked event on the default EventBus and
 * records a CountClick for the holder's category via ListingViewModel.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.eventbus.ArticleListingClicked
import com.wellavio.SinarLife.helper.DateTimeHelper
import com.wellavio.SinarLife.helper.OnOneOffClickListener
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.StringFormatHelper
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.CountClick
import com.wellavio.SinarLife.model.Favourite
import com.wellavio.SinarLife.viewmodel.FavouriteViewModel
import com.wellavio.SinarLife.viewmodel.ListingViewModel
import org.greenrobot.eventbus.EventBus

class ArticleImgSmallViewHolder(private val mContext: Context, val category: Category, val listingViewModel: ListingViewModel,
    itemView: View, private val requestManager: RequestManager,
private val favouriteViewModel: FavouriteViewModel
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Read from SinarApp.prefs only on first access, and at that point it must already be set, or
     * the !! throws.
     */
    private val prefs: PreferenceHelper by lazy {
        SinarApp.prefs!!
    }

  private val img: ImageView
  private val txtArticleTitle: TextView
  private val txtArticleTime: TextView
  private val ivBookmark: ImageView
  private val cardView : CardView
  /**
   * Clicks are taken by these two LinearLayouts, while ivBookmark only displays the saved state.
   */
  private val llBookmark : LinearLayout
  private val llShare : LinearLayout
  /**
   * Holds the row's current image load so the next bind can cancel it; it is null before the first
   * bind, which Glide's clear accepts as a no-op.
   */
  private var imgTarget: CustomTarget<Bitmap>? = null

  /**
   * The row layout must contain every one of these ids, because a missing one returns null and
   * fails the non-null field assignment here.
   */
  init {
    img = itemView.findViewById(R.id.img)
    txtArticleTitle = itemView.findViewById(R.id.txt_title)
    txtArticleTime = itemView.findViewById(R.id.txt_time)
      cardView = itemView.findViewById(R.id.cardView)
      llBookmark = itemView.findViewById(R.id.ll_bookmark)
      llShare = itemView.findViewById(R.id.ll_share)
    ivBookmark = itemView.findViewById(R.id.iv_bookmark)

  }

  fun bindView(articleAdsListing: ArticleAdsListing) {
      // Binding requires a non-null article, and below it requires a non-null post_title and
      // post_date, or it throws.
      val article = articleAdsListing.article!!

      // The stored-favourite lookup by article ID is fired only for unflagged listings and is not
      // awaited; the icon below reflects the flag as it is at this moment.
      if (!articleAdsListing.isFavourite) {
          favouriteViewModel.checkIsFavourite(article.ID)
      }

      if (articleAdsListing.isFavourite) {
          ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_24)
      } else {
          ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_border_24)
      }

      // A tap first hands the article to EventBus subscribers, then passes a CountClick tagged
      // with this holder's category to insertCount.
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

      // The 250x250 cap in RGB_565 costs 250 x 250 x 2 = 125,000 bytes per bitmap, half of
      // ARGB_8888, and drops alpha. The memory cache is skipped, so rebinds decode from the disk
      // cache. The previous article's load is cleared first, so its late image cannot land on
      // this row.
      requestManager.clear(imgTarget)
      // A 0.1-scale thumbnail, 25x25 px under the 250x250 cap, is shown before the full bitmap;
      // the returned target is stored for the next bind's clear.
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

              // The transition is ignored, so the full bitmap replaces the placeholder at once,
              // with no animation.
              override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                  img.setImageBitmap(resource)
              }

              // Glide takes the bitmap back, so the row must stop drawing it.
              override fun onLoadCleared(placeholder: Drawable?) {
                  img.setImageDrawable(placeholder)
              }
          })


      // The captured listing object keeps the flipped flag, so a later bind of the same item shows
      // the matching icon; removing gives no Snackbar, saving does.
      llBookmark.setOnClickListener {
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



      // Each space in web_url becomes %20, for example "a b" becomes "a%20b", and the shared text
      // is the title, a newline and the url. ActivityNotFoundException is caught and printed, so
      // the row stays usable when no target app exists.
      llShare.setOnClickListener{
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
