package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.web.NUIWebView;

/**
 * View binding of nui_batch_notice, the batch notice: the box (rootView) with the notice's web
 * view and the close button.
 */
public final class NuiBatchNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final NUIWebView webView;

  @NonNull
  public final ImageButton btnClose;

  private NuiBatchNoticeBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout rootView,
      @NonNull NUIWebView webView, @NonNull ImageButton btnClose) {
    this.root = root;
    this.rootView = rootView;
    this.webView = webView;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_batch_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    FrameLayout rootView = ViewBindings.findChildViewById(root, R.id.rootView);
    NUIWebView webView = ViewBindings.findChildViewById(root, R.id.webView);
    ImageButton btnClose = ViewBindings.findChildViewById(root, R.id.btnClose);
    if (rootView == null || webView == null || btnClose == null) {
      throw new NullPointerException("Missing a required view of nui_batch_notice");
    }
    return new NuiBatchNoticeBinding((ConstraintLayout) root, rootView, webView, btnClose);
  }
}
