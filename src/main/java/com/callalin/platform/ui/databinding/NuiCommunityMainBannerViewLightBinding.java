package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

/**
 * Binding of nui_community_main_banner_view_light: the main banners' list and its indicators;
 * the variable orientation is the screen's (no view of this layout reads it).
 */
public class NuiCommunityMainBannerViewLightBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView mainBannerRecyclerview;

  @NonNull
  public final ImageView leftIndicator;

  @NonNull
  public final ImageView rightIndicator;

  @Nullable
  protected ObservableInt mOrientation;

  private NuiCommunityMainBannerViewLightBinding(View root) {
    super(null, root, 0);
    this.mainBannerRecyclerview = root.findViewById(R.id.mainBannerRecyclerview);
    this.leftIndicator = root.findViewById(R.id.leftIndicator);
    this.rightIndicator = root.findViewById(R.id.rightIndicator);
  }

  @NonNull
  public static NuiCommunityMainBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_main_banner_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NuiCommunityMainBannerViewLightBinding(root);
  }

  public void setOrientation(@Nullable ObservableInt orientation) {
    this.mOrientation = orientation;
  }

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @Override
  public void invalidateAll() {}

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {}
}
