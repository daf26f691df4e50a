package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Binding of nui_common_web, the web screen: the title bar (shown with hasTitleBar), the container
 * of the web views and the bottom bar (shown without a title bar).
 */
public abstract class NuiCommonWebBinding extends ViewDataBinding {
  @NonNull
  public final NuiTopAppBarDataBinding headerToolbar;

  @NonNull
  public final NuiCommonWebToolbarBinding toolbar;

  @NonNull
  public final FrameLayout webViewContainer;

  protected boolean mHasTitleBar;

  protected NuiCommonWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiTopAppBarDataBinding headerToolbar, NuiCommonWebToolbarBinding toolbar,
      FrameLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerToolbar = headerToolbar;
    this.toolbar = toolbar;
    this.webViewContainer = webViewContainer;
  }

  public abstract void setHasTitleBar(boolean hasTitleBar);

  public boolean getHasTitleBar() {
    return mHasTitleBar;
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
