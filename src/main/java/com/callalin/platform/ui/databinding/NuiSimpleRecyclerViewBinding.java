package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_simple_recycler_view, a titled list screen: the top bar (title, back, close)
 * and the list.
 */
public final class NuiSimpleRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout topContainer;

  @NonNull
  public final RecyclerView simpleListView;

  private NuiSimpleRecyclerViewBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout topContainer, @NonNull RecyclerView simpleListView) {
    this.rootView = rootView;
    this.topContainer = topContainer;
    this.simpleListView = simpleListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiSimpleRecyclerViewBinding bind(@NonNull View rootView) {
    RelativeLayout topContainer = ViewBindings.findChildViewById(rootView, R.id.topContainer);
    RecyclerView simpleListView = ViewBindings.findChildViewById(rootView, R.id.simpleListView);
    if (topContainer == null || simpleListView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources()
          .getResourceName(topContainer == null ? R.id.topContainer : R.id.simpleListView));
    }
    return new NuiSimpleRecyclerViewBinding((FrameLayout) rootView, topContainer, simpleListView);
  }
}
