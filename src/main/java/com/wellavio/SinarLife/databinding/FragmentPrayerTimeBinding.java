/*
 * Gives the prayer time screen typed references to nine image views and twelve text views, all
 * found by id under a ScrollView root. Each prayer has an icon field and a time field, and both
 * run in one sequence, imsak through isyak, in the fields, the constructor and bind. Both inflate
 * overloads end in bind, which stops at the first missing view and throws with its id. A binding
 * is only returned once all 21 views are found.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellavio.SinarLife.R;

/**
 * Typed references to the views of R.layout.fragment_prayer_time, all non-null once constructed.
 */
public final class FragmentPrayerTimeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each prayer icon pairs with the time text field of the same suffix. For example, ivAsar goes
   * with tvTimeAsar.
   */
  @NonNull
  public final ImageView ivImsak;

  @NonNull
  public final ImageView ivSubuh;

  @NonNull
  public final ImageView ivSyuruk;

  @NonNull
  public final ImageView ivZohor;

  @NonNull
  public final ImageView ivAsar;

  @NonNull
  public final ImageView ivMaghrib;

  @NonNull
  public final ImageView ivIsyak;

  @NonNull
  public final ImageView ivLeftArrow;

  @NonNull
  public final ImageView ivRightArrow;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvIslamicDate;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvNextPrayer;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeImsak;

  @NonNull
  public final TextView tvTimeSubuh;

  @NonNull
  public final TextView tvTimeSyuruk;

  @NonNull
  public final TextView tvTimeZohor;

  @NonNull
  public final TextView tvTimeAsar;

  @NonNull
  public final TextView tvTimeMaghrib;

  @NonNull
  public final TextView tvTimeIsyak;

  /**
   * The arguments are positional, and the 21 views share just two types. Swapping two arguments of
   * the same type still compiles but points a field at the wrong view, so this order must match
   * the call at the end of bind.
   */
  private FragmentPrayerTimeBinding(@NonNull ScrollView rootView, @NonNull ImageView ivImsak, @NonNull ImageView ivSubuh, @NonNull ImageView ivSyuruk, @NonNull ImageView ivZohor, @NonNull ImageView ivAsar, @NonNull ImageView ivMaghrib, @NonNull ImageView ivIsyak, @NonNull ImageView ivLeftArrow, @NonNull ImageView ivRightArrow, @NonNull TextView tvDate, @NonNull TextView tvIslamicDate, @NonNull TextView tvLocation, @NonNull TextView tvNextPrayer, @NonNull TextView tvTime, @NonNull TextView tvTimeImsak, @NonNull TextView tvTimeSubuh, @NonNull TextView tvTimeSyuruk, @NonNull TextView tvTimeZohor, @NonNull TextView tvTimeAsar, @NonNull TextView tvTimeMaghrib, @NonNull TextView tvTimeIsyak) {
    this.rootView = rootView;
    this.ivImsak = ivImsak;
    this.ivSubuh = ivSubuh;
    this.ivSyuruk = ivSyuruk;
    this.ivZohor = ivZohor;
    this.ivAsar = ivAsar;
    this.ivMaghrib = ivMaghrib;
    this.ivIsyak = ivIsyak;
    this.ivLeftArrow = ivLeftArrow;
    this.ivRightArrow = ivRightArrow;
    this.tvDate = tvDate;
    this.tvIslamicDate = tvIslamicDate;
    this.tvLocation = tvLocation;
    this.tvNextPrayer = tvNextPrayer;
    this.tvTime = tvTime;
    this.tvTimeImsak = tvTimeImsak;
    this.tvTimeSubuh = tvTimeSubuh;
    this.tvTimeSyuruk = tvTimeSyuruk;
    this.tvTimeZohor = tvTimeZohor;
    this.tvTimeAsar = tvTimeAsar;
    this.tvTimeMaghrib = tvTimeMaghrib;
    this.tvTimeIsyak = tvTimeIsyak;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrayerTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params and the view stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrayerTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own ScrollView root, which bind needs, while the parent
    // still supplies the layout params. When the flag is true, the addView below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_prayer_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrayerTimeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The lookups run in a fixed order: the seven prayer icons, the two arrows, the five
    // standalone text views, then the seven time texts. A miss anywhere ends the block, and later
    // views are never looked up.
    missingId: {
      id = R.id.iv_imsak;
      ImageView ivImsak = ViewBindings.findChildViewById(rootView, id);
      if (ivImsak == null) {
        break missingId;
      }

      id = R.id.iv_subuh;
      ImageView ivSubuh = ViewBindings.findChildViewById(rootView, id);
      if (ivSubuh == null) {
        break missingId;
      }

      id = R.id.iv_syuruk;
      ImageView ivSyuruk = ViewBindings.findChildViewById(rootView, id);
      if (ivSyuruk == null) {
        break missingId;
      }

      id = R.id.iv_zohor;
      ImageView ivZohor = ViewBindings.findChildViewById(rootView, id);
      if (ivZohor == null) {
        break missingId;
      }

      id = R.id.iv_asar;
      ImageView ivAsar = ViewBindings.findChildViewById(rootView, id);
      if (ivAsar == null) {
        break missingId;
      }

      id = R.id.iv_maghrib;
      ImageView ivMaghrib = ViewBindings.findChildViewById(rootView, id);
      if (ivMaghrib == null) {
        break missingId;
      }

      id = R.id.iv_isyak;
      ImageView ivIsyak = ViewBindings.findChildViewById(rootView, id);
      if (ivIsyak == null) {
        break missingId;
      }

      // The arrow icons are checked after all seven prayer icons. A layout missing both an icon
      // and an arrow is reported by the icon's id.
      id = R.id.iv_left_arrow;
      ImageView ivLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftArrow == null) {
        break missingId;
      }

      id = R.id.iv_right_arrow;
      ImageView ivRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRightArrow == null) {
        break missingId;
      }

      // The text views follow the images. Once this point is reached, all nine image views are
      // known to exist.
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_islamic_date;
      TextView tvIslamicDate = ViewBindings.findChildViewById(rootView, id);
      if (tvIslamicDate == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_next_prayer;
      TextView tvNextPrayer = ViewBindings.findChildViewById(rootView, id);
      if (tvNextPrayer == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The seven time texts come last, in the same prayer order as the icons above. For example,
      // a missing tv_time_asar is reported only if every earlier view was found.
      id = R.id.tv_time_imsak;
      TextView tvTimeImsak = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeImsak == null) {
        break missingId;
      }

      id = R.id.tv_time_subuh;
      TextView tvTimeSubuh = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeSubuh == null) {
        break missingId;
      }

      id = R.id.tv_time_syuruk;
      TextView tvTimeSyuruk = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeSyuruk == null) {
        break missingId;
      }

      id = R.id.tv_time_zohor;
      TextView tvTimeZohor = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeZohor == null) {
        break missingId;
      }

      id = R.id.tv_time_asar;
      TextView tvTimeAsar = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeAsar == null) {
        break missingId;
      }

      id = R.id.tv_time_maghrib;
      TextView tvTimeMaghrib = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeMaghrib == null) {
        break missingId;
      }

      id = R.id.tv_time_isyak;
      TextView tvTimeIsyak = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeIsyak == null) {
        break missingId;
      }

      // This line is reached only after all 21 lookups succeed. The root must be a ScrollView, or
      // this cast throws ClassCastException.
      return new FragmentPrayerTimeBinding((ScrollView) rootView, ivImsak, ivSubuh, ivSyuruk, ivZohor, ivAsar, ivMaghrib, ivIsyak, ivLeftArrow, ivRightArrow, tvDate, tvIslamicDate, tvLocation, tvNextPrayer, tvTime, tvTimeImsak, tvTimeSubuh, tvTimeSyuruk, tvTimeZohor, tvTimeAsar, tvTimeMaghrib, tvTimeIsyak);
    }
    // getResourceName gives the id's readable package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
