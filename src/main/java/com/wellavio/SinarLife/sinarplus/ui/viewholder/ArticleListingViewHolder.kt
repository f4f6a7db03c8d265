/*
 * Binds one article row of a list: title, optional body text, post time, thumbnail, video badge,
 * bookmark toggle and share action. bindView takes the Article out of the ArticleAdsListing and
 * sets every view from it, so a recycled row keeps nothing from its previous item. The bookmark
 * icon follows the listing's own isFavourite flag, which the bookmark tap flips at once while
 * FavouriteViewModel is told to insert or delete. The thumbnail goes through the injected Glide
 * RequestManager into a CustomTarget kept in imageTarget, so the next bind can cancel it. A card
 * tap is published on the default EventBus, and share opens a plain-text chooser.
 */
package com.wellavio.SinarLife.sinarplus.ui.viewholder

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
import com.wellavio.SinarLife.helper.AdjustableImageView
import com.wellavio.SinarLife.helper.DateTimeHelper
import com.wellavio.SinarLife.helper.OnOneOffClickListener
import com.wellavio.SinarLife.helper.StringFormatHelper
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.model.Favourite
import com.wellavio.SinarLife.viewmodel.FavouriteViewModel

import org.greenrobot.eventbus.EventBus

/**
 * The context supplies the Snackbar text and starts the share chooser; the view model receives
 * favourite checks, inserts and deletes.
 */
class ArticleListingViewHolder(itemView: View, private val context: Context, private val requestManager: RequestManager, private val favouriteViewModel: FavouriteViewModel) : RecyclerView.ViewHolder(itemView) {

    /**
     * Resolved only on first access, so building the holder does not need SinarApp.prefs set; the
     * !! throws if it is still null then.
     */
    private val prefs by lazy { SinarApp.prefs!! }

    private val imgArticleImage: AdjustableImageView = itemView.findViewById(R.id.img_article_cover)
    private val txtArticleTitle: TextView = itemView.findViewById(R.id.txt_article_title)
    private val txtArticleTime: TextView = itemView.findViewById(R.id.txt_article_time)
    private val cardView: CardView = itemView.findViewById(R.id.cardview_article_listing)
    private val ic_play_ontop:ImageView = itemView.findViewById(R.id.ic_play_ontop)
    private val txtArticleContent: TextView = itemView.findViewById(R.id.txt_article_content)
    private val llBookmark: LinearLayout = itemView.findViewById(R.id.ll_bookmark)
    private val llShare: LinearLayout =  itemView.findViewById(R.id.ll_share)
    private val ivBookmark: ImageView = itemView.findViewById(R.id.iv_bookmark)
    /**
     * Null until the first bind; each bind replaces it with the target of its own thumbnail load.
     */
    private var imageTarget: CustomTarget<Bitmap>? = null


    /**
     * Throws if the listing has no article, or the article has no post_title or post_date. Every
     * listener is set again on each bind, so it captures this listing and article, not a previous
     * one.
     */
    fun bindView(articleAdsListing: ArticleAdsListing) {
        val article = articleAdsListing.article!!

        // A check is asked for only while the flag is false; its result is not read here, so the
        // icon below reflects the flag as it stands now.
        if(!articleAdsListing.isFavourite){
            favouriteViewModel.checkIsFavourite(article.ID)
        }

        if(articleAdsListing.isFavourite){
            ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_24)
        }else{
            ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_border_24)
        }


        // The event carries the article, so whoever subscribes decides what a tap opens; this
        // holder does no navigation itself.
        cardView.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(view: View?) {
                val event = ArticleListingClicked()
                event.article = article
                EventBus.getDefault().post(event)
            }
        })

        txtArticleTitle.text = StringFormatHelper.htmlToString(article.post_title!!)

        // Clearing the text as well as hiding the view stops a recycled row from keeping the
        // previous article's body.
        if(article.post_content.isNullOrEmpty()){
            txtArticleContent.text = ""
            txtArticleContent.visibility = View.GONE
        }else{
            txtArticleContent.text = StringFormatHelper.htmlToString(article.post_content)
            txtArticleContent.visibility = View.VISIBLE
        }


        txtArticleTime.text = DateTimeHelper.calculateDateTime(article.post_date!!)

        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, and ALL caches both the source
        // and the resized image on disk; the same graphic serves as placeholder and error image.
        val options = RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sinar_feature_graphic)
                .placeholder(R.drawable.sinar_feature_graphic)

        val requestBuilder = requestManager.asBitmap()

        // Glide is given a CustomTarget rather than the ImageView so each state can set its own
        // scale type: the placeholder is centred uncropped, the loaded bitmap fills the card with
        // CENTER_CROP. The previous article's load is cleared first, so its late image cannot land
        // on this row.
        requestManager.clear(imageTarget)
        // thumbnail(0.1f) first shows a tenth-size version, override decodes at 250 by 250, and
        // skipMemoryCache means a rebind decodes again from the disk cache rather than reusing
        // memory.
        imageTarget = requestBuilder
                .thumbnail(0.1f)
                .skipMemoryCache(true)
                .override(250,250)
                .apply(options)
                .load(article.thumbnail).into(object : CustomTarget<Bitmap>() {

                    // The error drawable keeps the CENTER_INSIDE scale type that onLoadStarted
                    // set.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        imgArticleImage.setImageDrawable(errorDrawable)
                        super.onLoadFailed(errorDrawable)
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        imgArticleImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        imgArticleImage.setImageDrawable(placeholder)
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        imgArticleImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        imgArticleImage.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // Glide takes the bitmap back, so the row must stop drawing it.
                        imgArticleImage.setImageDrawable(placeholder)
                    }
                })


        // Only the exact string "1" shows the play icon; null, "0" or any other value hides it.
        if(article.is_video != null && article.is_video == "1"){

            ic_play_ontop.visibility=View.VISIBLE

        }else{

            ic_play_ontop.visibility=View.GONE

        }

        // The flag is changed on the listing object itself, so rebinding the same listing shows
        // the new state without waiting for the view model; the Snackbar appears only on save, not
        // on removal.
        llBookmark.setOnClickListener{
            if(articleAdsListing.isFavourite){
                favouriteViewModel.delete(article.ID)
                articleAdsListing.isFavourite = false
                ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_border_24)
            }else{
                val favourite =  Favourite(article)

                favouriteViewModel.insert(favourite)

                articleAdsListing.isFavourite = true
                ivBookmark.setImageResource(R.drawable.ic_baseline_bookmark_24)

                Snackbar.make(itemView,context.getString(R.string.fav_success_save), Snackbar.LENGTH_LONG).show()
            }

        }

        // Spaces in web_url become %20 and the link follows the title on a new line, e.g. title
        // "Daily Tips" with url "a b" gives "Daily Tips\na%20b". Only a missing handler activity
        // is caught; it is logged and nothing is shown.
        llShare.setOnClickListener{

            try{
                val title= StringFormatHelper.htmlToString(article.post_title!!)
                val link= article.web_url?.replace(" ", "%20")

                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"

                shareIntent.putExtra(Intent.EXTRA_TITLE, title)

                shareIntent.putExtra(Intent.EXTRA_TEXT,"$title\n$link")

                context.startActivity(Intent.createChooser(shareIntent, "2131820837"))
            }catch (e: ActivityNotFoundException){
                e.printStackTrace()
            }



        }

    }

}
