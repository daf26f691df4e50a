package com.callalin.platform.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBindingImpl;

/**
 * The data-binding mapper of this module, which com.callalin.npaccount.DataBinderMapperImpl
 * collects as a dependency. It maps the layouts of this module's generated binding classes
 * (com.callalin.platform.ui.databinding).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIdToLocalId;

  static {
    layoutIdToLocalId = new SparseIntArray(2);
    layoutIdToLocalId.put(R.layout.nui_account_menu_change, 1);
    layoutIdToLocalId.put(R.layout.nui_account_menu_initial, 2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdToLocalId.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case 1: {
          if ("layout/nui_account_menu_change_0".equals(tag)) {
            return new NuiAccountMenuChangeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_change is invalid. Received: " + tag);
        }
        case 2: {
          if ("layout/nui_account_menu_initial_0".equals(tag)) {
            return new NuiAccountMenuInitialBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_initial is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/nui_account_menu_change_0".equals(tag)) {
      return R.layout.nui_account_menu_change;
    }
    if ("layout/nui_account_menu_initial_0".equals(tag)) {
      return R.layout.nui_account_menu_initial;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
