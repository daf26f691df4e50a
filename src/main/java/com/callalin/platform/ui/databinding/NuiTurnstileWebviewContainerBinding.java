package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_turnstile_webview_container, the Turnstile check's screen: the container
 * of its web view.
 */
public final class NuiTurnstileWebviewContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private NuiTurnstileWebviewContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiTurnstileWebviewContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.nui_turnstile_webview_container, null, false));
  }

  @NonNull
  public static NuiTurnstileWebviewContainerBinding bind(@NonNull View rootView) {
    FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.container));
    }
    return new NuiTurnstileWebviewContainerBinding((FrameLayout) rootView, container);
  }
}
