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
 * Binding of nui_account_menu_initial: no variables, the header holding back, title and close.
 */
public abstract class NuiAccountMenuInitialBinding extends ViewDataBinding {
  @NonNull
  public final View accountMenuTopContainer;

  protected NuiAccountMenuInitialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View accountMenuTopContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuTopContainer = accountMenuTopContainer;
  }

  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiAccountMenuInitialBinding>inflateInternal(inflater, R.layout.nui_account_menu_initial, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiAccountMenuInitialBinding bind(@NonNull View view) {
    return (NuiAccountMenuInitialBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_account_menu_initial);
  }
}
