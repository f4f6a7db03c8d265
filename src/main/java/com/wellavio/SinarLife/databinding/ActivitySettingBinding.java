/*
 * Binds the activity_setting layout, exposing the root RelativeLayout plus nine required children:
 * a LinearLayout, three RadioButtons with their RadioGroup, a SwitchMaterial, a Toolbar and two
 * TextViews. Either inflate overload leads to bind, which checks all nine ids one after another.
 * It calls the constructor only when every lookup succeeded. A missing id aborts the whole binding
 * with a NullPointerException, so a partly filled instance is never returned.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.wellavio.SinarLife.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llTheme;

  /**
   * The three radio buttons are bound independently of rbGroup; bind only checks that each id
   * exists under the root, not that the buttons sit inside that group.
   */
  @NonNull
  public final RadioButton rbDark;

  @NonNull
  public final RadioGroup rbGroup;

  @NonNull
  public final RadioButton rbLight;

  @NonNull
  public final RadioButton rbSystem;

  @NonNull
  public final SwitchMaterial switchCompact;

  @NonNull
  public final Toolbar toolbarSetting;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvSize;

  private ActivitySettingBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llTheme,
      @NonNull RadioButton rbDark, @NonNull RadioGroup rbGroup, @NonNull RadioButton rbLight,
      @NonNull RadioButton rbSystem, @NonNull SwitchMaterial switchCompact,
      @NonNull Toolbar toolbarSetting, @NonNull TextView tvClear, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.llTheme = llTheme;
    this.rbDark = rbDark;
    this.rbGroup = rbGroup;
    this.rbLight = rbLight;
    this.rbSystem = rbSystem;
    this.switchCompact = switchCompact;
    this.toolbarSetting = toolbarSetting;
    this.tvClear = tvClear;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that passes no parent and no attaching, so the inflated root gets no
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only supplies layout parameters, and addView below attaches
    // the root when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives all nine lookups one shared failure exit. The order of ids here also
    // decides which id is reported when several are missing: if both rb_dark and tv_size are
    // absent, the message names rb_dark.
    missingId: {
      id = R.id.ll_theme;
      LinearLayout llTheme = ViewBindings.findChildViewById(rootView, id);
      if (llTheme == null) {
        break missingId;
      }

      id = R.id.rb_dark;
      RadioButton rbDark = ViewBindings.findChildViewById(rootView, id);
      if (rbDark == null) {
        break missingId;
      }

      id = R.id.rb_group;
      RadioGroup rbGroup = ViewBindings.findChildViewById(rootView, id);
      if (rbGroup == null) {
        break missingId;
      }

      id = R.id.rb_light;
      RadioButton rbLight = ViewBindings.findChildViewById(rootView, id);
      if (rbLight == null) {
        break missingId;
      }

      id = R.id.rb_system;
      RadioButton rbSystem = ViewBindings.findChildViewById(rootView, id);
      if (rbSystem == null) {
        break missingId;
      }

      id = R.id.switch_compact;
      SwitchMaterial switchCompact = ViewBindings.findChildViewById(rootView, id);
      if (switchCompact == null) {
        break missingId;
      }

      id = R.id.toolbar_setting;
      Toolbar toolbarSetting = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSetting == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views; the root is cast to RelativeLayout, so
      // the layout's root element must be one.
      return new ActivitySettingBinding((RelativeLayout) rootView, llTheme, rbDark, rbGroup,
          rbLight, rbSystem, switchCompact, toolbarSetting, tvClear, tvSize);
    }
    // This point is reached only through a break, so id holds the id of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
