/*
 * Holds typed references to the views of the activity_search layout, so callers reach them without
 * repeated findViewById calls. The one-argument inflate forwards to the three-argument one with no
 * parent, which inflates the layout detached and hands the root to bind. bind looks up the five
 * required child views in a fixed order and builds the instance, or throws an exception naming the
 * first id it could not find. Every field is final and set once in the private constructor, so
 * bind is the only way to obtain an instance.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.wellavio.SinarLife.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final LottieAnimationView lottieSearchLoading;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbarSearch;

  @NonNull
  public final WebView webviewSearch;

  private ActivitySearchBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView lottieLoading,
      @NonNull LottieAnimationView lottieSearchLoading, @NonNull SearchView searchView,
      @NonNull Toolbar toolbarSearch, @NonNull WebView webviewSearch) {
    this.rootView = rootView;
    this.lottieLoading = lottieLoading;
    this.lottieSearchLoading = lottieSearchLoading;
    this.searchView = searchView;
    this.toolbarSearch = toolbarSearch;
    this.webviewSearch = webviewSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters here;
    // attaching is done explicitly below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so when a view is missing the break leaves
    // id on that view. For example, a missing search_view ends the chain before toolbar_search and
    // webview_search are ever searched.
    missingId: {
      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.lottie_search_loading;
      LottieAnimationView lottieSearchLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieSearchLoading == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar_search;
      Toolbar toolbarSearch = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearch == null) {
        break missingId;
      }

      id = R.id.webview_search;
      WebView webviewSearch = ViewBindings.findChildViewById(rootView, id);
      if (webviewSearch == null) {
        break missingId;
      }

      return new ActivitySearchBinding((RelativeLayout) rootView, lottieLoading,
          lottieSearchLoading, searchView, toolbarSearch, webviewSearch);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view, such as id/search_view, instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
