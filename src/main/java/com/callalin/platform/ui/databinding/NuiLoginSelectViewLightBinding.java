package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * Binding class for nui_login_select_view_light: its root, the login selector view.
 */
public final class NuiLoginSelectViewLightBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private NuiLoginSelectViewLightBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_login_select_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding bind(@NonNull View rootView) {
    return new NuiLoginSelectViewLightBinding(rootView);
  }
}
