package com.callalin.platform.ui.databinding;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUIBannerType;
import com.callalin.platform.ui.community.NUICommunityBindingAdapter;
import com.callalin.platform.ui.community.models.NUICommunityBanner;

/**
 * Binding of nui_community_banner_item_light: the banner's image for the orientation (the
 * horizontal one in landscape, else the vertical one, through the imageUrl adapter; the title as
 * its description), the error text where there is no banner, and a main banner's width.
 * orientation (local field 0) and mainBannerWidth (1) are watched.
 */
public class NuiCommunityBannerItemLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final TextView errorText;

  @Nullable
  protected NUICommunityBanner mBanner;

  @Nullable
  protected NUIBannerType mType;

  @Nullable
  protected ObservableInt mOrientation;

  @Nullable
  protected ObservableInt mMainBannerWidth;

  private boolean dirty = true;

  private NuiCommunityBannerItemLightBinding(View root) {
    super(null, root, 2);
    this.bannerImage = root.findViewById(R.id.bannerImage);
    this.errorText = root.findViewById(R.id.errorText);
  }

  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_banner_item_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NuiCommunityBannerItemLightBinding(root);
  }

  @Nullable
  public NUICommunityBanner getBanner() {
    return mBanner;
  }

  public void setBanner(@Nullable NUICommunityBanner banner) {
    mBanner = banner;
    invalidateAll();
  }

  @Nullable
  public NUIBannerType getType() {
    return mType;
  }

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @Nullable
  public ObservableInt getMainBannerWidth() {
    return mMainBannerWidth;
  }

  public void setType(@Nullable NUIBannerType type) {
    mType = type;
    invalidateAll();
  }

  public void setOrientation(@Nullable ObservableInt orientation) {
    mOrientation = orientation;
    updateRegistration(0, orientation);
    invalidateAll();
  }

  public void setMainBannerWidth(@Nullable ObservableInt mainBannerWidth) {
    mMainBannerWidth = mainBannerWidth;
    updateRegistration(1, mainBannerWidth);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirty = true;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirty;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      dirty = true;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirty = false;
    }
    NUICommunityBanner banner = mBanner;
    boolean landscape = mOrientation != null && mOrientation.get() == Configuration.ORIENTATION_LANDSCAPE;
    String imageUrl = banner == null ? null : (landscape ? banner.getHorizontalImageUrl() : banner.getVerticalImageUrl());
    NUICommunityBindingAdapter.setImageUrl(bannerImage, imageUrl, null, null);
    bannerImage.setContentDescription(banner == null ? null : banner.getTitle());
    errorText.setVisibility(banner == null || banner.isEmptyBanner() ? View.VISIBLE : View.GONE);
    if (mType == NUIBannerType.MAIN_BANNER && mMainBannerWidth != null) {
      NUICommunityBindingAdapter.setWidth(getRoot(), mMainBannerWidth.get());
    }
  }
}
