package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Binding of nui_account_menu_change: no variables and no view of its own beside the root.
 */
public abstract class NuiAccountMenuChangeBinding extends ViewDataBinding {
  protected NuiAccountMenuChangeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiAccountMenuChangeBinding>inflateInternal(inflater, R.layout.nui_account_menu_change, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiAccountMenuChangeBinding bind(@NonNull View view) {
    return (NuiAccountMenuChangeBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_account_menu_change);
  }
}
