/*
 * Declares the typed view holder for the login-history footer row: a constraint-layout container
 * and two text views. It carries four binding inputs: an observable email flag, an observable
 * orientation, a plain no-data flag and a click listener. Each input has an abstract setter
 * implemented by a subclass and a getter that reads the stored field. The static inflate and bind
 * factories resolve against the footer-row layout resource.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.LayoutResources;

public abstract class LoginHistoryFooterRowBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clFooter;

  @NonNull
  public final TextView tvBottomDescription;

  @NonNull
  public final TextView tvShowAccountEmailInfo;

  /**
   * Null until setIsEmailShown runs; the getter returns whatever was last set.
   */
  protected ObservableBoolean isEmailShown;

  /**
   * A primitive, so it reads as false before setIsNoData is called.
   */
  protected boolean isNoData;

  /**
   * The listener passed in through its setter; null until set.
   */
  protected View.OnClickListener onClickShowAccountEmailInfo;

  /**
   * Null until setOrientation runs.
   */
  protected ObservableInt orientation;

  protected LoginHistoryFooterRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clFooter, TextView tvBottomDescription, TextView tvShowAccountEmailInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFooter = clFooter;
    this.tvBottomDescription = tvBottomDescription;
    this.tvShowAccountEmailInfo = tvShowAccountEmailInfo;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  @Nullable
  public ObservableBoolean getIsEmailShown() {
    return isEmailShown;
  }

  public abstract void setIsNoData(boolean isNoData);

  public boolean getIsNoData() {
    return isNoData;
  }

  public abstract void setOnClickShowAccountEmailInfo(
      @Nullable View.OnClickListener onClickShowAccountEmailInfo);

  @Nullable
  public View.OnClickListener getOnClickShowAccountEmailInfo() {
    return onClickShowAccountEmailInfo;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return orientation;
  }

  @NonNull
  public static LoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the footer view is returned detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the two-argument form below, and both use the
    // footer-row layout.
    return ViewDataBinding.<LoginHistoryFooterRowBinding>inflateInternal(inflater, LayoutResources.nxp_login_history_footer_row, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginHistoryFooterRowBinding>inflateInternal(inflater, LayoutResources.nxp_login_history_footer_row, null, false, component);
  }

  public static LoginHistoryFooterRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginHistoryFooterRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup being keyed to the footer-row layout id.
    return (LoginHistoryFooterRowBinding)bind(component, view, LayoutResources.nxp_login_history_footer_row);
  }
}
