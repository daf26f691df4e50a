package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_community_home_type4_view_light, the community home: its list and progress.
 */
public final class NuiCommunityHomeType4ViewLightBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView homeRecyclerView;

  @NonNull
  public final ProgressBar progress;

  private NuiCommunityHomeType4ViewLightBinding(@NonNull View rootView, @NonNull RecyclerView homeRecyclerView,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.homeRecyclerView = homeRecyclerView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding bind(@NonNull View rootView) {
    RecyclerView homeRecyclerView = ViewBindings.findChildViewById(rootView, R.id.homeRecyclerView);
    ProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.progress);
    if (homeRecyclerView == null || progress == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources()
          .getResourceName(homeRecyclerView == null ? R.id.homeRecyclerView : R.id.progress));
    }
    return new NuiCommunityHomeType4ViewLightBinding(rootView, homeRecyclerView, progress);
  }
}
