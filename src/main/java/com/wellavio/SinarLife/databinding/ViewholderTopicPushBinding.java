/*
 * Binds a layout whose root view is itself the topic button, so no child lookup is needed: inflate
 * builds the view and bind casts the root, storing the same button as both root and btnTopic.
 */
package com.wellavio.SinarLife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.wellavio.SinarLife.R;

/**
 * Typed references to the views of R.layout.viewholder_topic_push, whose root is the button
 * btn_topic itself.
 */
public final class ViewholderTopicPushBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton btnTopic;

  private ViewholderTopicPushBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton btnTopic) {
    this.rootView = rootView;
    this.btnTopic = btnTopic;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderTopicPushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderTopicPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the button take layout parameters from parent while
    // the returned view stays the button, which bind needs.
    View root = inflater.inflate(R.layout.viewholder_topic_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderTopicPushBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // rootView must be a MaterialButton; another view type throws ClassCastException.
    MaterialButton btnTopic = (MaterialButton) rootView;
    return new ViewholderTopicPushBinding((MaterialButton) rootView, btnTopic);
  }
}
