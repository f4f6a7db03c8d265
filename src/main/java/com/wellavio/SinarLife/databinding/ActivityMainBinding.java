/*
 * Turns the main screen layout into one object with a typed field per view. The root is a
 * DrawerLayout holding an app bar, toolbar, coordinator, bottom navigation, navigation drawer,
 * fragment container, a WebView inside a RelativeLayout, and several images and labels. Both
 * inflate overloads build the tree from R.layout.activity_main and pass it to bind. bind resolves
 * sixteen child views by id in a fixed order and only then calls the private constructor, so each
 * instance has every field non-null. A missing view surfaces as an exception from bind rather than
 * as a null field later.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.wellavio.SinarLife.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appbarMain;

  @NonNull
  public final BottomNavigationView bottomNavMain;

  @NonNull
  public final CoordinatorLayout coordinatorMain;

  /**
   * Never looked up by id: bind stores the root view itself here, so drawerMain is the same object
   * that getRoot returns for every instance.
   */
  @NonNull
  public final DrawerLayout drawerMain;

  @NonNull
  public final FrameLayout entryType;

  @NonNull
  public final FloatingActionButton fabVideo;

  @NonNull
  public final FrameLayout fragmentMain;

  @NonNull
  public final LinearLayout iconContainer;

  @NonNull
  public final ImageView imageLogoAppasia;

  @NonNull
  public final ImageView imageLogoSinar;

  @NonNull
  public final ImageView imgSlogan;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final NavigationView navigationSideDrawer;

  @NonNull
  public final RelativeLayout rlWebview;

  @NonNull
  public final Toolbar toolbarMain;

  @NonNull
  public final TextView txtAppVersion;

  @NonNull
  public final WebView wvFloat;

  /**
   * Private so that bind is the only way to create an instance; it stores the references as given
   * and checks nothing, relying on bind having resolved every view.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appbarMain,
      @NonNull BottomNavigationView bottomNavMain, @NonNull CoordinatorLayout coordinatorMain,
      @NonNull DrawerLayout drawerMain, @NonNull FrameLayout entryType,
      @NonNull FloatingActionButton fabVideo, @NonNull FrameLayout fragmentMain,
      @NonNull LinearLayout iconContainer, @NonNull ImageView imageLogoAppasia,
      @NonNull ImageView imageLogoSinar, @NonNull ImageView imgSlogan, @NonNull ImageView ivClose,
      @NonNull NavigationView navigationSideDrawer, @NonNull RelativeLayout rlWebview,
      @NonNull Toolbar toolbarMain, @NonNull TextView txtAppVersion, @NonNull WebView wvFloat) {
    this.rootView = rootView;
    this.appbarMain = appbarMain;
    this.bottomNavMain = bottomNavMain;
    this.coordinatorMain = coordinatorMain;
    this.drawerMain = drawerMain;
    this.entryType = entryType;
    this.fabVideo = fabVideo;
    this.fragmentMain = fragmentMain;
    this.iconContainer = iconContainer;
    this.imageLogoAppasia = imageLogoAppasia;
    this.imageLogoSinar = imageLogoSinar;
    this.imgSlogan = imgSlogan;
    this.ivClose = ivClose;
    this.navigationSideDrawer = navigationSideDrawer;
    this.rlWebview = rlWebview;
    this.toolbarMain = toolbarMain;
    this.txtAppVersion = txtAppVersion;
    this.wvFloat = wvFloat;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params derived from a container and is left
    // detached; callers add it themselves, for example with setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by addView below, so attachToParent may be true only when parent is non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown with the root
    // already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw after it; the only normal
    // exit from the block is the return, so the code after it runs only when a view is missing.
    missingId: {
      id = R.id.appbar_main;
      // findChildViewById searches the root's descendants, not the root itself, and yields null
      // when no view has the id.
      AppBarLayout appbarMain = ViewBindings.findChildViewById(rootView, id);
      if (appbarMain == null) {
        break missingId;
      }

      id = R.id.bottom_nav_main;
      BottomNavigationView bottomNavMain = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavMain == null) {
        break missingId;
      }

      id = R.id.coordinator_main;
      CoordinatorLayout coordinatorMain = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorMain == null) {
        break missingId;
      }

      // The root is cast rather than looked up because the child search skips the root; a layout
      // whose root is not a DrawerLayout fails here with ClassCastException before the remaining
      // lookups.
      DrawerLayout drawerMain = (DrawerLayout) rootView;

      id = R.id.entryType;
      FrameLayout entryType = ViewBindings.findChildViewById(rootView, id);
      if (entryType == null) {
        break missingId;
      }

      id = R.id.fab_video;
      FloatingActionButton fabVideo = ViewBindings.findChildViewById(rootView, id);
      if (fabVideo == null) {
        break missingId;
      }

      id = R.id.fragment_main;
      FrameLayout fragmentMain = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMain == null) {
        break missingId;
      }

      id = R.id.icon_container;
      LinearLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.image_logo_appasia;
      ImageView imageLogoAppasia = ViewBindings.findChildViewById(rootView, id);
      if (imageLogoAppasia == null) {
        break missingId;
      }

      id = R.id.image_logo_sinar;
      ImageView imageLogoSinar = ViewBindings.findChildViewById(rootView, id);
      if (imageLogoSinar == null) {
        break missingId;
      }

      id = R.id.img_slogan;
      ImageView imgSlogan = ViewBindings.findChildViewById(rootView, id);
      if (imgSlogan == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.navigation_side_drawer;
      NavigationView navigationSideDrawer = ViewBindings.findChildViewById(rootView, id);
      if (navigationSideDrawer == null) {
        break missingId;
      }

      id = R.id.rl_webview;
      RelativeLayout rlWebview = ViewBindings.findChildViewById(rootView, id);
      if (rlWebview == null) {
        break missingId;
      }

      id = R.id.toolbar_main;
      Toolbar toolbarMain = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMain == null) {
        break missingId;
      }

      id = R.id.txt_app_version;
      TextView txtAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtAppVersion == null) {
        break missingId;
      }

      id = R.id.wv_float;
      WebView wvFloat = ViewBindings.findChildViewById(rootView, id);
      if (wvFloat == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; the root is passed twice, as rootView and
      // as drawerMain.
      return new ActivityMainBinding((DrawerLayout) rootView, appbarMain, bottomNavMain,
          coordinatorMain, drawerMain, entryType, fabVideo, fragmentMain, iconContainer,
          imageLogoAppasia, imageLogoSinar, imgSlogan, ivClose, navigationSideDrawer, rlWebview,
          toolbarMain, txtAppVersion, wvFloat);
    }
    // id still holds the lookup that failed, so only the first missing view in the order above is
    // reported. Example: if toolbar_main is absent, getResourceName returns a name in
    // package:id/entry form ending in :id/toolbar_main, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull return contract: bind never returns null, and the message names
    // the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
