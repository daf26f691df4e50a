package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_community_sub_banner_view_light: the grid of the home's sub banners.
 */
public final class NuiCommunitySubBannerViewLightBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView subBannerView;

  private NuiCommunitySubBannerViewLightBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.subBannerView = rootView.findViewById(R.id.subBannerView);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunitySubBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_sub_banner_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NuiCommunitySubBannerViewLightBinding(root);
  }
}
