/*
 * Binds the mobile article screen: a RelativeLayout root with a toolbar, a WebView, previous and
 * next floating buttons, a Lottie animation view, an image and a FrameLayout. The inflate
 * overloads build R.layout.activity_mobile_article and pass it to bind. bind resolves seven
 * children by id in order and then builds the object, so every field is non-null.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wellavio.SinarLife.R;

public final class ActivityMobileArticleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout entryType;

  @NonNull
  public final FloatingActionButton fabNext;

  @NonNull
  public final FloatingActionButton fabPrev;

  @NonNull
  public final ImageView imgSlogan;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  /**
   * Holds the root itself, not a child: the same RelativeLayout that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final Toolbar toolbarMobileArticle;

  @NonNull
  public final WebView webviewMobileArticle;

  private ActivityMobileArticleBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout entryType, @NonNull FloatingActionButton fabNext,
      @NonNull FloatingActionButton fabPrev, @NonNull ImageView imgSlogan,
      @NonNull LottieAnimationView lottieAnimation, @NonNull RelativeLayout rootContainer,
      @NonNull Toolbar toolbarMobileArticle, @NonNull WebView webviewMobileArticle) {
    this.rootView = rootView;
    this.entryType = entryType;
    this.fabNext = fabNext;
    this.fabPrev = fabPrev;
    this.imgSlogan = imgSlogan;
    this.lottieAnimation = lottieAnimation;
    this.rootContainer = rootContainer;
    this.toolbarMobileArticle = toolbarMobileArticle;
    this.webviewMobileArticle = webviewMobileArticle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMobileArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMobileArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params; addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_mobile_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMobileArticleBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Any null lookup breaks out to the throw after the block; the return is the block's only
    // other exit.
    missingId: {
      id = R.id.entryType;
      FrameLayout entryType = ViewBindings.findChildViewById(rootView, id);
      if (entryType == null) {
        break missingId;
      }

      id = R.id.fab_next;
      FloatingActionButton fabNext = ViewBindings.findChildViewById(rootView, id);
      if (fabNext == null) {
        break missingId;
      }

      id = R.id.fab_prev;
      FloatingActionButton fabPrev = ViewBindings.findChildViewById(rootView, id);
      if (fabPrev == null) {
        break missingId;
      }

      id = R.id.img_slogan;
      ImageView imgSlogan = ViewBindings.findChildViewById(rootView, id);
      if (imgSlogan == null) {
        break missingId;
      }

      id = R.id.lottie_animation;
      LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      // Assigned by cast, not lookup, because findChildViewById searches only below the root; it
      // sits between lookups but cannot fail on a missing id, only with ClassCastException if the
      // root is not a RelativeLayout.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.toolbar_mobile_article;
      Toolbar toolbarMobileArticle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMobileArticle == null) {
        break missingId;
      }

      id = R.id.webview_mobile_article;
      WebView webviewMobileArticle = ViewBindings.findChildViewById(rootView, id);
      if (webviewMobileArticle == null) {
        break missingId;
      }

      // rootView and rootContainer receive the same object, so both refer to one view.
      return new ActivityMobileArticleBinding((RelativeLayout) rootView, entryType, fabNext,
          fabPrev, imgSlogan, lottieAnimation, rootContainer, toolbarMobileArticle,
          webviewMobileArticle);
    }
    // Only the first missing view in lookup order is reported. Example: if fab_next and
    // webview_mobile_article are both absent, the break happens at fab_next, so the message names
    // :id/fab_next and the WebView is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
