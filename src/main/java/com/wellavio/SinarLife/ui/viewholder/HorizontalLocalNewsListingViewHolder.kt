/*
 * Binds one article to a card in a horizontal list, showing its title, its date as computed by
 * DateTimeHelper and a thumbnail, and opens the article screen when the card is tapped.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.helper.DateTimeHelper
import com.wellavio.SinarLife.helper.StringFormatHelper
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.ui.MobileArticleActivity

class HorizontalLocalNewsListingViewHolder(val context: Context, itemView: View, private val glideRequestManager: RequestManager): RecyclerView.ViewHolder(itemView) {

    private val cardView = itemView.findViewById<CardView>(R.id.cardview_local_news_listing)
    private val imageView = itemView.findViewById<ImageView>(R.id.image_view_cover)
    private val txtTitle = itemView.findViewById<TextView>(R.id.txt_post_title)
    private val txtDate = itemView.findViewById<TextView>(R.id.txt_view_date)

    fun bindView(article: Article) {
        // The whole Article goes into the intent under the key "article", so the model has to be
        // something an Intent extra can carry.
        cardView.setOnClickListener { context.startActivity(Intent(context, MobileArticleActivity::class.java).putExtra("article", article)) }
        // Title and date are asserted non-null, so an article missing either throws here.
        txtTitle.text = StringFormatHelper.htmlToString(article.post_title!!)
        txtDate.text = DateTimeHelper.calculateDateTime(article.post_date!!)

        // Loads as a bitmap without the memory cache, keeping only the decoded resource on disk. A
        // thumbnail at 10% of the size shows first, and RGB_565 uses 2 bytes per pixel instead of
        // 4. The feature graphic stands in while loading and on error.
        glideRequestManager.asBitmap().skipMemoryCache(true)
                .thumbnail(0.1f)
                .apply(RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(R.drawable.sinar_feature_graphic)
                        .placeholder(R.drawable.sinar_feature_graphic))
                .load(article.thumbnail)
                .into(imageView)
    }

}
