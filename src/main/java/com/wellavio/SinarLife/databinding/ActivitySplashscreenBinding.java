/*
 * Binds the activity_splashscreen layout, exposing its RelativeLayout root, one ImageView and two
 * nested RelativeLayouts. Both inflate overloads end in bind, which needs all three child ids to
 * be present. Otherwise it throws a NullPointerException naming the first missing one.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellavio.SinarLife.R;

public final class ActivitySplashscreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgSinarSplash;

  @NonNull
  public final RelativeLayout logoArea;

  /**
   * The type comes from the layout; if the view with id rv_hms_ads is not a RelativeLayout, the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout rvHmsAds;

  private ActivitySplashscreenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgSinarSplash, @NonNull RelativeLayout logoArea,
      @NonNull RelativeLayout rvHmsAds) {
    this.rootView = rootView;
    this.imgSinarSplash = imgSinarSplash;
    this.logoArea = logoArea;
    this.rvHmsAds = rvHmsAds;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached only through addView when attachToParent is
    // true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splashscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashscreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run img_sinar_splash, logo_area, rv_hms_ads. The first null jumps past the
    // constructor call to the error path, with id still set to that lookup's id.
    missingId: {
      id = R.id.img_sinar_splash;
      ImageView imgSinarSplash = ViewBindings.findChildViewById(rootView, id);
      if (imgSinarSplash == null) {
        break missingId;
      }

      id = R.id.logo_area;
      RelativeLayout logoArea = ViewBindings.findChildViewById(rootView, id);
      if (logoArea == null) {
        break missingId;
      }

      id = R.id.rv_hms_ads;
      RelativeLayout rvHmsAds = ViewBindings.findChildViewById(rootView, id);
      if (rvHmsAds == null) {
        break missingId;
      }

      return new ActivitySplashscreenBinding((RelativeLayout) rootView, imgSinarSplash, logoArea,
          rvHmsAds);
    }
    // Converts the failing numeric id into its resource name so the exception identifies the view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
