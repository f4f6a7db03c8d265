/*
 * Binds one article row of a category listing by filling the title, summary, relative time,
 * thumbnail and video badge from the `Article` inside an `ArticleAdsListing`, then wiring three
 * taps. A card tap posts an `ArticleListingClicked` event on the default `EventBus` and has
 * `ListingViewModel` store a `CountClick` for the holder's category. The bookmark tap adds or
 * removes a `Favourite` through `FavouriteViewModel` and flips the listing's `isFavourite` flag,
 * so the icon is right when the row is bound again. The share tap opens a system chooser with the
 * title and link. Every listener is set again on each bind, so each one captures the article of
 * the latest bind.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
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
import com.google.android.material.snackbar.Snackbar
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.eventbus.ArticleListingClicked
import com.wellavio.SinarLife.helper.AdjustableImageView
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

class ArticleListingViewHolder(
    private val context: Context,
    private val category: Category,
    private val listingViewModel: ListingViewModel,
    itemView: View,
    private val requestManager: RequestManager,
    private val favouriteViewModel: FavouriteViewModel) : RecyclerView.ViewHolder(itemView) {

    private val prefs: PreferenceHelper by lazy {
        SinarApp.prefs!!
    }

    private val imgArticleImage: AdjustableImageView = itemView.findViewById(R.id.img_article_cover)
    private val txtArticleTitle: TextView = itemView.findViewById(R.id.txt_article_title)
    private val txtArticleTime: TextView = itemView.findViewById(R.id.txt_article_time)
    private val cardView: CardView = itemView.findViewById(R.id.cardview_article_listing)
    private val ic_play_ontop: ImageView = itemView.findViewById(R.id.ic_play_ontop)
    private val txtArticleContent: TextView = itemView.findViewById(R.id.txt_article_content)
    private val llBookmark: LinearLayout = itemView.findViewById(R.id.ll_bookmark)
    private val llShare: LinearLayout = itemView.findViewById(R.id.ll_share)
    private val ivBookmark: ImageView = itemView.findViewById(R.id.iv_bookmark)

    fun bindView(articleAdsListing: ArticleAdsListing) {

        // The listing must carry an article; a null here throws before any view is filled.
        var article = articleAdsListing.article!!
        //check newsfeed article is bookmarked or not
        if (!articleAdsListing.isFavourite)
            // Only an item not yet flagged as favourite asks the view model to look it up; an item
            // already flagged skips the lookup.
            favouriteViewModel.checkIsFavourite(article.ID)


        //set bookmark icon
        if (articleAdsListing.isFavourite)
            ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_24)
        else
            ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_border_24)

        //when user clicked on article on category page
        val clickListener = object : OnOneOffClickListener() {
            override fun onSingleClick(view: View?) {
                // post the clicked article and record a click for this category
                val event = ArticleListingClicked()
                event.article = article

                EventBus.getDefault().post(event)
                // Each tap inserts a new record tied to the holder's category rather than to the
                // article.
                val count = CountClick(0, category, 1)
                listingViewModel.insertCount(count)


            }
        }

        cardView.setOnClickListener(clickListener)

        txtArticleTitle.text = StringFormatHelper.htmlToString(article.post_title!!)

        // A null `post_content` stays null here, so the empty check below covers both null and
        // blank text.
        val summary = article.post_content?.toString()

        if (summary.isNullOrEmpty()){
            txtArticleContent.text = ""
            txtArticleContent.visibility = View.GONE
        }else{
            txtArticleContent.text =
                StringFormatHelper.htmlToString(article.post_content)
            txtArticleContent.visibility = View.VISIBLE
        }

        // A null post date throws here, after the title and summary are already set.
        txtArticleTime.text = DateTimeHelper.calculateDateTime(article.post_date!!)

        // Glide decodes at most 250×250 in RGB_565 and keeps both source and result on disk; the
        // feature graphic shows while loading and replaces any failed load.
        requestManager.asBitmap()
            .override(250, 250)
            .apply(RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sinar_feature_graphic)
                .placeholder(R.drawable.sinar_feature_graphic))
            .load(article.thumbnail)
            .into(imgArticleImage)

        // A video row shows the play overlay and hides the summary even when one exists; the else
        // branch gives the same visibility as the summary check above.
        if (article.is_video != null && article.is_video == "1") {
            ic_play_ontop.visibility = View.VISIBLE
            txtArticleContent.visibility = View.GONE
        } else {
            ic_play_ontop.visibility = View.GONE
            txtArticleContent.visibility = if (summary.isNullOrEmpty()) View.GONE else View.VISIBLE

        }


        // The flag and icon change at once, without waiting for the view model's storage call;
        // only a save shows a snackbar.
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
                Snackbar.make(itemView, context.getString(R.string.fav_success_save), Snackbar.LENGTH_LONG).show()
            }

        }



        llShare.setOnClickListener {

            try {
                val title = StringFormatHelper.htmlToString(article.post_title)
                // Only spaces are encoded; every other character of the link is passed unchanged.
                val url = article.web_url?.replace(" ", "%20")
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TITLE, title)
                // The shared text is the title, a line break, then the link.
                shareIntent.putExtra(Intent.EXTRA_TEXT, """$title
$url""")

                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)))

            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }

        }

    }


}
