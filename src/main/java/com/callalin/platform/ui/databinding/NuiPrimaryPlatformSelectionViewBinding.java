package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Binding of nui_primary_platform_selection_view: the two platforms' rows, the messages and the
 * buttons; the variable isLandscape is the dialog's orientation.
 */
public abstract class NuiPrimaryPlatformSelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertMessage;

  @NonNull
  public final TextView selectionMessage;

  @NonNull
  public final LinearLayout nexonLayout;

  @NonNull
  public final TextView nexonTextView;

  @NonNull
  public final LinearLayout steamConsolePlatformLayout;

  @NonNull
  public final ImageView steamConsoleIconImageView;

  @NonNull
  public final TextView steamConsolePlatformTextView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @Nullable
  protected ObservableBoolean mIsLandscape;

  protected NuiPrimaryPlatformSelectionViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView alertMessage, TextView selectionMessage, LinearLayout nexonLayout, TextView nexonTextView,
      LinearLayout steamConsolePlatformLayout, ImageView steamConsoleIconImageView, TextView steamConsolePlatformTextView,
      Button cancelButton, Button confirmButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertMessage = alertMessage;
    this.selectionMessage = selectionMessage;
    this.nexonLayout = nexonLayout;
    this.nexonTextView = nexonTextView;
    this.steamConsolePlatformLayout = steamConsolePlatformLayout;
    this.steamConsoleIconImageView = steamConsoleIconImageView;
    this.steamConsolePlatformTextView = steamConsolePlatformTextView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  public abstract void setIsLandscape(@Nullable ObservableBoolean isLandscape);

  @Nullable
  public ObservableBoolean getIsLandscape() {
    return mIsLandscape;
  }

  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiPrimaryPlatformSelectionViewBinding>inflateInternal(inflater, R.layout.nui_primary_platform_selection_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
