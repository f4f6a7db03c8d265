/*
 * Binds one saved article into a card. Tapping the card opens MobileArticleActivity with the
 * article as an extra, the title is converted from HTML, and the post date is formatted through
 * DateTimeHelper. The thumbnail loads through the shared Glide RequestManager into a custom
 * target. imageTarget keeps the current load, so the next bindView can clear it before starting
 * another.
 */
package com.wellavio.SinarLife.ui.viewholder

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
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.helper.DateTimeHelper
import com.wellavio.SinarLife.helper.StringFormatHelper
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.ui.MobileArticleActivity

// Favourite ViewHolder
class FavouriteViewHolder(
    private val context: Context,
    itemView: View,
    private val requestManager: RequestManager
) :
    RecyclerView.ViewHolder(itemView) {

    private val imgArticleImage: ImageView = itemView.findViewById(R.id.img_favourite)
    private val txtArticleTitle: TextView = itemView.findViewById(R.id.txt_favourite_title)
    private val txtArticleTime: TextView = itemView.findViewById(R.id.txt_favourite_time)
    private val cardView: CardView = itemView.findViewById(R.id.cardview_favourite)
    private var imageTarget: CustomTarget<Bitmap>? = null

    fun bindView(article: Article) {
        cardView.setOnClickListener {
            val articleIntent = Intent(context, MobileArticleActivity::class.java)
            // putExtra accepts an Article only as a Parcelable or Serializable, and the activity
            // reads it back under the "article" key.
            articleIntent.putExtra("article", article)
            context.startActivity(articleIntent)
        }

        // Both post_title and post_date must be non-null, because `!!` throws NullPointerException
        // otherwise.
        txtArticleTitle.text = StringFormatHelper.htmlToString(article.post_title!!)
        txtArticleTime.text = DateTimeHelper.calculateDateTime(article.post_date!!)
        // The bitmap is decoded at 640x320 in RGB_565, which uses 2 bytes per pixel instead of 4.
        // That is 640*320*2 = 409,600 bytes. A thumbnail at 0.1 of that size is shown first, and
        // the decoded resource is what gets disk-cached. The previous article's load is cleared
        // first, so its late image cannot land on this card.
        requestManager.clear(imageTarget)
        // The target is stored so that the clear above can cancel it on the next bind of this
        // holder.
        imageTarget = requestManager
            .asBitmap()
            .override(640, 320)
            .thumbnail(0.1f)
            .apply(
                RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.drawable.sinar_feature_graphic)
                    .placeholder(R.drawable.sinar_feature_graphic)
            )
            .load(article.thumbnail)
            .into(object : CustomTarget<Bitmap>() {
                // The error drawable is the feature graphic set in the options, shown in the scale
                // type left by onLoadStarted.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    imgArticleImage.setImageDrawable(errorDrawable)
                    super.onLoadFailed(errorDrawable)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    // CENTER_INSIDE shrinks the placeholder graphic to fit the image view without
                    // cropping it.
                    imgArticleImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imgArticleImage.setImageDrawable(placeholder)
                }

                // Glide takes the bitmap back, so the card must stop drawing it.
                override fun onLoadCleared(placeholder: Drawable?) {
                    imgArticleImage.setImageDrawable(placeholder)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // CENTER draws the bitmap at its decoded size, centred and without scaling,
                    // unlike the placeholder.
                    imgArticleImage.scaleType = ImageView.ScaleType.CENTER
                    imgArticleImage.setImageBitmap(resource)
                }

            })
    }
}
