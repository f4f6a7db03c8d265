/*
 * Binds the activity_text_size layout, whose root is a ConstraintLayout, not the RelativeLayout
 * used by the other bindings here. It exposes an AppBarLayout, a Toolbar, a Slider, three plain
 * TextViews and two CustomTextView instances. inflate loads the layout detached, optionally adds
 * it to the given parent and passes it to bind. bind resolves the eight ids in order and throws on
 * the first that is absent.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.slider.Slider;
import com.wellavio.SinarLife.R;
import com.wellavio.SinarLife.helper.CustomTextView;

public final class ActivityTextSizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Slider sliderSize;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvABig;

  @NonNull
  public final TextView tvASmall;

  /**
   * Declared with the app's CustomTextView type; bind assigns the found view to this type, so a
   * plain TextView under tv_description would make bind fail with a ClassCastException.
   */
  @NonNull
  public final CustomTextView tvDescription;

  @NonNull
  public final CustomTextView tvTitle;

  @NonNull
  public final TextView tvToolbarTitle;

  private ActivityTextSizeBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull Slider sliderSize, @NonNull Toolbar toolbar, @NonNull TextView tvABig,
      @NonNull TextView tvASmall, @NonNull CustomTextView tvDescription,
      @NonNull CustomTextView tvTitle, @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.sliderSize = sliderSize;
    this.toolbar = toolbar;
    this.tvABig = tvABig;
    this.tvASmall = tvASmall;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTextSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the root detached while still using parent for layout
    // parameters; adding happens below only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_text_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTextSizeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each of the eight lookups so the shared exit below can name the failing
    // view. For example, if tv_title is missing, appbar through tv_description have already been
    // found and tv_toolbar_title is never searched.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.slider_size;
      Slider sliderSize = ViewBindings.findChildViewById(rootView, id);
      if (sliderSize == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_a_big;
      TextView tvABig = ViewBindings.findChildViewById(rootView, id);
      if (tvABig == null) {
        break missingId;
      }

      id = R.id.tv_a_small;
      TextView tvASmall = ViewBindings.findChildViewById(rootView, id);
      if (tvASmall == null) {
        break missingId;
      }

      id = R.id.tv_description;
      CustomTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; bind called on any other view type
      // throws ClassCastException here even if all children exist.
      return new ActivityTextSizeBinding((ConstraintLayout) rootView, appbar, sliderSize, toolbar,
          tvABig, tvASmall, tvDescription, tvTitle, tvToolbarTitle);
    }
    // id still holds the first missing view's id, which is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
