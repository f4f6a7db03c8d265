/*
 * Shows one article as a clickable card with its title, a time text, an optional play icon and a
 * cover image loaded as a bitmap through Glide. The article travels as a Parcelable in the
 * arguments bundle built by newInstance, is read back in onCreate and is bound to the views in
 * onViewCreated. The Glide request manager is created in onViewCreated and then paused and resumed
 * along with the fragment's onPause and onResume. A tap does not navigate itself but posts an
 * ArticleListingClicked event carrying the article on the default EventBus.
 */
package com.wellavio.SinarLife.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.eventbus.ArticleListingClicked
import com.wellavio.SinarLife.helper.AdjustableImageView
import com.wellavio.SinarLife.helper.CustomTarget
import com.wellavio.SinarLife.helper.DateTimeHelper
import com.wellavio.SinarLife.helper.OnOneOffClickListener
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.StringFormatHelper
import com.wellavio.SinarLife.model.Article

import org.greenrobot.eventbus.EventBus

class ArticleSliderFragment : Fragment() {

    private lateinit var mContext: Context
    private lateinit var glideRequestManager: RequestManager
    private lateinit var article: Article

    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or differently typed ARG_ARTICLE_OBJ value makes this cast throw, so the
        // fragment has to be created through newInstance.
        article = requireArguments().getParcelable<Parcelable>(ARG_ARTICLE_OBJ) as Article
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_slider, container, false)
    }

    override fun onPause() {
        // glideRequestManager is assigned only in onViewCreated, so pausing and resuming rely on
        // the view having been created before these callbacks run.
        glideRequestManager.pauseRequests()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        glideRequestManager.resumeRequests()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When nested in another fragment, Glide is bound to the parent's lifecycle, so these
        // image requests are started, stopped and cleared with the parent rather than with this
        // fragment.
        glideRequestManager = if (null != parentFragment) Glide.with(requireParentFragment()) else Glide.with(this)
        // The CardView is held by its superclass type FrameLayout, since only a click listener is
        // attached to it.
        val cardArticleSlider: FrameLayout = view.findViewById<CardView>(R.id.cardview_article_slider)
        val txtTitle = view.findViewById<TextView>(R.id.txt_article_title)
        val txtTime = view.findViewById<TextView>(R.id.txt_article_time)
        val imgCover = view.findViewById<AdjustableImageView>(R.id.img_article_cover)
        val icPlay = view.findViewById<ImageView>(R.id.ic_play_ontop)
        cardArticleSlider.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View?) {
                val articleListingClicked = ArticleListingClicked()
                articleListingClicked.article = article
                // Whatever subscribes to ArticleListingClicked on the default bus decides what
                // happens next.
                EventBus.getDefault().post(articleListingClicked)
            }
        })
        // post_title and post_date are asserted non-null, so an article lacking either throws
        // while the view is being built.
        txtTitle.text = StringFormatHelper.htmlToString(article.post_title!!)
        txtTime.text = DateTimeHelper.calculateDateTime(article.post_date!!)
        // The play overlay is shown only for articles flagged as video ("1")
        if (article.is_video != null) {
            if (article.is_video == "1") {
                icPlay.visibility = View.VISIBLE
            } else {
                // GONE rather than INVISIBLE also removes the icon from layout, and any value such
                // as "0" or "true" lands here.
                icPlay.visibility = View.GONE
            }
        } else {
            icPlay.visibility = View.GONE
        }
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, roughly halving bitmap
        // memory for a cover. The placeholder and error images are the same drawable, so a failed
        // load looks the same as one still in progress.
        val requestBuilder = glideRequestManager
            .asBitmap()
            .apply(
                RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.sinar_feature_graphic)
                    .placeholder(R.drawable.sinar_feature_graphic))
        requestBuilder
            .load(article.thumbnail)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    imgCover.scaleType = ImageView.ScaleType.CENTER_CROP
                    imgCover.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    imgCover.setImageDrawable(errorDrawable)
                    super.onLoadFailed(errorDrawable)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    imgCover.setImageDrawable(placeholder)
                }
            })
    }

    companion object {
        /**
         * The same key is used by newInstance to store the article and by onCreate to read it
         * back.
         */
        val ARG_ARTICLE_OBJ = "ARG_ARTICLE_OBJ"

        /**
         * Create a new instance of ArticleSliderFragment, providing the article
         * as an argument.
         */
        fun newInstance(article: Article): ArticleSliderFragment {
            // The article goes into the arguments bundle, which the fragment framework keeps when
            // it recreates the fragment.
            val f = ArticleSliderFragment()
            val args = Bundle()
            args.putParcelable(ARG_ARTICLE_OBJ, article)
            f.arguments = args
            return f
        }
    }
}
