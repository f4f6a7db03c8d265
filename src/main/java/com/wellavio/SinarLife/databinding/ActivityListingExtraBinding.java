/*
 * Wraps the extra listing screen layout in typed references to its category container, fragment
 * frame, tab strip, toolbar and view pager. It also keeps the coordinator root under a second
 * name. Every inflation goes through bind, which looks the child views up one by one and builds
 * the binding only when all five are found. Otherwise it throws, naming the first missing id.
 * rootView and coordinatorExtraListing come from the same cast of the root, so both fields refer
 * to one view.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.wellavio.SinarLife.R;

/**
 * Binding for activity_listing_extra: the coordinator root, its toolbar, the single-listing frame
 * and the tabbed container.
 */
public final class ActivityListingExtraBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout containerCategory;

  @NonNull
  public final CoordinatorLayout coordinatorExtraListing;

  @NonNull
  public final FrameLayout fragmentExtraListing;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final Toolbar toolbarLocalNewsListing;

  @NonNull
  public final ViewPager viewpager;

  private ActivityListingExtraBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout containerCategory, @NonNull CoordinatorLayout coordinatorExtraListing,
      @NonNull FrameLayout fragmentExtraListing, @NonNull TabLayout tablayout,
      @NonNull Toolbar toolbarLocalNewsListing, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.containerCategory = containerCategory;
    this.coordinatorExtraListing = coordinatorExtraListing;
    this.fragmentExtraListing = fragmentExtraListing;
    this.tablayout = tablayout;
    this.toolbarLocalNewsListing = toolbarLocalNewsListing;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListingExtraBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no layout params and the view is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListingExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here returns the inflated root itself, which bind needs, while the parent
    // still shapes its layout params. A true flag needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_listing_extra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListingExtraBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out of this block with id left on the view that was not found. Views after
    // the first miss are never looked up.
    missingId: {
      id = R.id.container_category;
      LinearLayout containerCategory = ViewBindings.findChildViewById(rootView, id);
      if (containerCategory == null) {
        break missingId;
      }

      // The root itself carries this id.
      CoordinatorLayout coordinatorExtraListing = (CoordinatorLayout) rootView;

      // findChildViewById searches the subtrees below the root, not the root itself, so the
      // coordinator above comes from a cast instead of a lookup. That cast runs before this
      // lookup, so a root that is not a CoordinatorLayout throws ClassCastException before the
      // remaining ids are checked.
      id = R.id.fragment_extra_listing;
      FrameLayout fragmentExtraListing = ViewBindings.findChildViewById(rootView, id);
      if (fragmentExtraListing == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.toolbar_local_news_listing;
      Toolbar toolbarLocalNewsListing = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLocalNewsListing == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // This line is reached only with all five child views found. The first argument repeats the
      // cast, so rootView and coordinatorExtraListing are the same object.
      return new ActivityListingExtraBinding((CoordinatorLayout) rootView, containerCategory,
          coordinatorExtraListing, fragmentExtraListing, tablayout, toolbarLocalNewsListing,
          viewpager);
    }
    // The message carries the full resource name of the first id that was not found, for example
    // the tablayout id when the tab strip is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
