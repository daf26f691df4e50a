package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_nexon_open_api_policy, the open API policy screen: its title bar
 * (nui_top_app_bar_data), the box with the policy's label and switch, and the progress.
 */
public final class NuiNexonOpenApiPolicyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NuiTopAppBarDataBinding topAppBar;

  @NonNull
  public final LinearLayout box;

  @NonNull
  public final TextView label;

  @NonNull
  public final CompoundButton agreeSwitch;

  @NonNull
  public final ProgressBar progressBar;

  private NuiNexonOpenApiPolicyBinding(@NonNull FrameLayout rootView, @NonNull NuiTopAppBarDataBinding topAppBar,
      @NonNull LinearLayout box, @NonNull TextView label, @NonNull CompoundButton agreeSwitch, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.topAppBar = topAppBar;
    this.box = box;
    this.label = label;
    this.agreeSwitch = agreeSwitch;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_nexon_open_api_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiNexonOpenApiPolicyBinding bind(@NonNull View rootView) {
    View topAppBar = ViewBindings.findChildViewById(rootView, R.id.topAppBar);
    LinearLayout box = ViewBindings.findChildViewById(rootView, R.id.box);
    TextView label = ViewBindings.findChildViewById(rootView, R.id.label);
    CompoundButton agreeSwitch = ViewBindings.findChildViewById(rootView, R.id.agreeSwitch);
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
    if (topAppBar == null || box == null || label == null || agreeSwitch == null || progressBar == null) {
      throw new NullPointerException("Missing a required view of nui_nexon_open_api_policy");
    }
    return new NuiNexonOpenApiPolicyBinding((FrameLayout) rootView, NuiTopAppBarDataBinding.bind(topAppBar), box, label,
        agreeSwitch, progressBar);
  }
}
