/*
 * Wraps the favourites screen layout and finds its recycler view, toolbar and text view by id,
 * failing fast when any of them is missing. Both inflate overloads end in bind, which builds the
 * binding through the private constructor only after all three views are found. A returned binding
 * therefore never holds a null field. The root must be a CoordinatorLayout, because bind casts it
 * to one.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellavio.SinarLife.R;

/**
 * Typed references to the views of R.layout.activity_favourite. The toolbar sits inside an
 * AppBarLayout, so its layout params are AppBarLayout.LayoutParams.
 */
public final class ActivityFavouriteBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView recyclerviewFavourite;

  @NonNull
  public final Toolbar toolbarFavourite;

  @NonNull
  public final TextView txtFavourite;

  private ActivityFavouriteBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView recyclerviewFavourite, @NonNull Toolbar toolbarFavourite, @NonNull TextView txtFavourite) {
    this.rootView = rootView;
    this.recyclerviewFavourite = recyclerviewFavourite;
    this.toolbarFavourite = toolbarFavourite;
    this.txtFavourite = txtFavourite;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavouriteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, and the
    // view is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavouriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent,
    // and bind needs that root. The parent still supplies the layout params, and attaching is done
    // by hand afterwards. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_favourite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavouriteBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the id it was looking for, so
    // the exception below names the first missing view. For example, if toolbar_favourite is
    // missing, txt_favourite is never looked up.
    missingId: {
      id = R.id.recyclerview_favourite;
      RecyclerView recyclerviewFavourite = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewFavourite == null) {
        break missingId;
      }

      id = R.id.toolbar_favourite;
      Toolbar toolbarFavourite = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFavourite == null) {
        break missingId;
      }

      id = R.id.txt_favourite;
      TextView txtFavourite = ViewBindings.findChildViewById(rootView, id);
      if (txtFavourite == null) {
        break missingId;
      }

      return new ActivityFavouriteBinding((CoordinatorLayout) rootView, recyclerviewFavourite, toolbarFavourite, txtFavourite);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
