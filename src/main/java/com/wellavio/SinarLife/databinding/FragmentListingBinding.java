/*
 * Binds the fragment_listing layout: a RelativeLayout root holding a RecyclerView and a
 * NestedWebView, two SwipeRefreshLayouts, a subcategory group of LinearLayout, TabLayout and
 * ViewPager, and a Lottie loading view. Only the three-argument inflate exists, and it hands the
 * root to bind. bind requires all eight child ids and builds the instance in one constructor call,
 * or else throws a NullPointerException naming the first missing id. None of the fields is
 * nullable, so every one of these views must exist in the layout.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.wellavio.SinarLife.R;
import com.wellavio.SinarLife.helper.NestedWebView;

public final class FragmentListingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerSubcategory;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * Two separate SwipeRefreshLayout fields are bound; bind finds each by its own id and does not
   * check which child each one wraps.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainerRecyclerview;

  @NonNull
  public final SwipeRefreshLayout swipeContainerWebview;

  @NonNull
  public final TabLayout tablayoutSubcategory;

  @NonNull
  public final ViewPager viewpagerSubcategory;

  /**
   * Typed as the app's NestedWebView, so the view with id webview must be of that class or bind
   * fails with a ClassCastException when assigning it.
   */
  @NonNull
  public final NestedWebView webview;

  private FragmentListingBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerSubcategory, @NonNull LottieAnimationView lottieLoading,
      @NonNull RecyclerView recyclerview,
      @NonNull SwipeRefreshLayout swipeContainerRecyclerview,
      @NonNull SwipeRefreshLayout swipeContainerWebview, @NonNull TabLayout tablayoutSubcategory,
      @NonNull ViewPager viewpagerSubcategory, @NonNull NestedWebView webview) {
    this.rootView = rootView;
    this.containerSubcategory = containerSubcategory;
    this.lottieLoading = lottieLoading;
    this.recyclerview = recyclerview;
    this.swipeContainerRecyclerview = swipeContainerRecyclerview;
    this.swipeContainerWebview = swipeContainerWebview;
    this.tablayoutSubcategory = tablayoutSubcategory;
    this.viewpagerSubcategory = viewpagerSubcategory;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, using parent only for layout parameters; attaching happens
    // below when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run container_subcategory, lottie_loading, recyclerview, the two swipe containers,
    // tablayout_subcategory, viewpager_subcategory, then webview. id always holds the one being
    // checked, so a missing webview is reported only after the other seven were found.
    missingId: {
      id = R.id.container_subcategory;
      LinearLayout containerSubcategory = ViewBindings.findChildViewById(rootView, id);
      if (containerSubcategory == null) {
        break missingId;
      }

      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.swipe_container_recyclerview;
      SwipeRefreshLayout swipeContainerRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainerRecyclerview == null) {
        break missingId;
      }

      id = R.id.swipe_container_webview;
      SwipeRefreshLayout swipeContainerWebview = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainerWebview == null) {
        break missingId;
      }

      id = R.id.tablayout_subcategory;
      TabLayout tablayoutSubcategory = ViewBindings.findChildViewById(rootView, id);
      if (tablayoutSubcategory == null) {
        break missingId;
      }

      id = R.id.viewpager_subcategory;
      ViewPager viewpagerSubcategory = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerSubcategory == null) {
        break missingId;
      }

      id = R.id.webview;
      NestedWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the root must be a RelativeLayout or this
      // cast throws.
      return new FragmentListingBinding((RelativeLayout) rootView, containerSubcategory,
          lottieLoading, recyclerview, swipeContainerRecyclerview, swipeContainerWebview,
          tablayoutSubcategory, viewpagerSubcategory, webview);
    }
    // Turns the failing id into its resource name so the message identifies the view by name, not
    // by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
