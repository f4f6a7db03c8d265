/*
 * Binds the notification settings screen: a LinearLayout root containing a toolbar, three
 * FrameLayout sections, a RecyclerView, a MaterialButton and three TextViews. inflate builds
 * R.layout.activity_notification_setting, and bind resolves all nine children by id before the
 * private constructor runs, so a constructed instance never lacks a view. No public field holds
 * the root; only getRoot returns it.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.wellavio.SinarLife.R;

public final class ActivityNotificationSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSpecifyLocation;

  @NonNull
  public final FrameLayout framelayoutPrefContent;

  @NonNull
  public final FrameLayout framelayoutPrefLocation;

  @NonNull
  public final FrameLayout framelayoutPushTopic;

  @NonNull
  public final TextView locationTxt;

  @NonNull
  public final RecyclerView recyclerviewPushTopic;

  @NonNull
  public final Toolbar toolbarSetting;

  @NonNull
  public final TextView tvCustomNoti;

  @NonNull
  public final TextView tvSearch;

  /**
   * Private, so only bind can create an instance; arguments follow the field order and are stored
   * without checks.
   */
  private ActivityNotificationSettingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSpecifyLocation,
      @NonNull FrameLayout framelayoutPrefContent,
      @NonNull FrameLayout framelayoutPrefLocation,
      @NonNull FrameLayout framelayoutPushTopic, @NonNull TextView locationTxt,
      @NonNull RecyclerView recyclerviewPushTopic, @NonNull Toolbar toolbarSetting,
      @NonNull TextView tvCustomNoti, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.btnSpecifyLocation = btnSpecifyLocation;
    this.framelayoutPrefContent = framelayoutPrefContent;
    this.framelayoutPrefLocation = framelayoutPrefLocation;
    this.framelayoutPushTopic = framelayoutPushTopic;
    this.locationTxt = locationTxt;
    this.recyclerviewPushTopic = recyclerviewPushTopic;
    this.toolbarSetting = toolbarSetting;
    this.tvCustomNoti = tvCustomNoti;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, which uses parent only for the root's layout
    // params; addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_notification_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws with the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks from this labelled block to the throw; the block exits normally
    // only through the return.
    missingId: {
      id = R.id.btn_specify_location;
      // findChildViewById returns null when no descendant of the root carries the id.
      MaterialButton btnSpecifyLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnSpecifyLocation == null) {
        break missingId;
      }

      id = R.id.framelayout_pref_content;
      FrameLayout framelayoutPrefContent = ViewBindings.findChildViewById(rootView, id);
      if (framelayoutPrefContent == null) {
        break missingId;
      }

      id = R.id.framelayout_pref_location;
      FrameLayout framelayoutPrefLocation = ViewBindings.findChildViewById(rootView, id);
      if (framelayoutPrefLocation == null) {
        break missingId;
      }

      id = R.id.framelayout_push_topic;
      FrameLayout framelayoutPushTopic = ViewBindings.findChildViewById(rootView, id);
      if (framelayoutPushTopic == null) {
        break missingId;
      }

      id = R.id.location_txt;
      TextView locationTxt = ViewBindings.findChildViewById(rootView, id);
      if (locationTxt == null) {
        break missingId;
      }

      id = R.id.recyclerview_push_topic;
      RecyclerView recyclerviewPushTopic = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewPushTopic == null) {
        break missingId;
      }

      id = R.id.toolbar_setting;
      Toolbar toolbarSetting = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSetting == null) {
        break missingId;
      }

      id = R.id.tv_custom_noti;
      TextView tvCustomNoti = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomNoti == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only with all nine views found; the cast of the root to LinearLayout throws
      // ClassCastException if the layout's root is another type.
      return new ActivityNotificationSettingBinding((LinearLayout) rootView, btnSpecifyLocation,
          framelayoutPrefContent, framelayoutPrefLocation, framelayoutPushTopic, locationTxt,
          recyclerviewPushTopic, toolbarSetting, tvCustomNoti, tvSearch);
    }
    // Example: if tv_custom_noti is missing, the seven lookups before it succeed, id equals
    // R.id.tv_custom_noti, tv_search is never checked, and the message ends with
    // :id/tv_custom_noti.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
