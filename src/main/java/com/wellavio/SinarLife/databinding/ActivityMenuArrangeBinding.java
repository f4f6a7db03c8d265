/*
 * Binds the menu-arrange layout, a RelativeLayout holding a title TextView and a RecyclerView, to
 * typed fields. inflate builds R.layout.activity_menu_arrange and passes it to bind, which
 * resolves both children by id before constructing the object.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellavio.SinarLife.R;

public final class ActivityMenuArrangeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView menuArrangeTitle;

  @NonNull
  public final RecyclerView recyclerviewMenuArrange;

  private ActivityMenuArrangeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView menuArrangeTitle, @NonNull RecyclerView recyclerviewMenuArrange) {
    this.rootView = rootView;
    this.menuArrangeTitle = menuArrangeTitle;
    this.recyclerviewMenuArrange = recyclerviewMenuArrange;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuArrangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuArrangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; addView does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_menu_arrange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuArrangeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Either failed lookup breaks to the throw below; otherwise the block ends only by returning.
    missingId: {
      id = R.id.menu_arrange_title;
      TextView menuArrangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuArrangeTitle == null) {
        break missingId;
      }

      id = R.id.recyclerview_menu_arrange;
      RecyclerView recyclerviewMenuArrange = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewMenuArrange == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout without a lookup; a root of another type throws
      // ClassCastException here, after both children were found.
      return new ActivityMenuArrangeBinding((RelativeLayout) rootView, menuArrangeTitle,
          recyclerviewMenuArrange);
    }
    // If recyclerview_menu_arrange is absent while the title exists, id holds
    // R.id.recyclerview_menu_arrange and the message ends with :id/recyclerview_menu_arrange.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
