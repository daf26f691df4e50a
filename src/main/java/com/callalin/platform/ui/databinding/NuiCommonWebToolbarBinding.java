package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_common_web_toolbar, the bottom bar of a web screen without a title bar:
 * back and close.
 */
public final class NuiCommonWebToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageButton closeBtn;

  private NuiCommonWebToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backBtn,
      @NonNull ImageButton closeBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.closeBtn = closeBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommonWebToolbarBinding bind(@NonNull View rootView) {
    ImageButton backBtn = ViewBindings.findChildViewById(rootView, R.id.backBtn);
    ImageButton closeBtn = ViewBindings.findChildViewById(rootView, R.id.closeBtn);
    if (backBtn == null || closeBtn == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(backBtn == null ? R.id.backBtn : R.id.closeBtn));
    }
    return new NuiCommonWebToolbarBinding((LinearLayout) rootView, backBtn, closeBtn);
  }
}
