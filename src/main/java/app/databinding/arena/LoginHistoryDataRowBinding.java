/*
 * Declares the typed view holder for one login-history data row: a member-type grid, the row's
 * linear container, and text views for date and email. It keeps three binding inputs: a
 * login-history record, an observable email-visibility flag and an observable orientation value.
 * Each input has an abstract setter that the concrete subclass implements and a plain getter. The
 * static inflate and bind factories all resolve against the single data-row layout resource.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;

import app.arena.resource.LayoutResources;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public abstract class LoginHistoryDataRowBinding extends ViewDataBinding {
  @NonNull
  public final GridLayout glMemTypes;

  @NonNull
  public final LinearLayout llDataInfo;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEmail;

  /**
   * Observable, so changing its value later can trigger a rebind without calling the setter again;
   * it is null until set.
   */
  protected ObservableBoolean isEmailShown;

  /**
   * A plain reference that is not observed: changes inside the record show only after
   * setLoginHistory is called again.
   */
  protected NXPToyLoginHistory loginHistory;

  /**
   * An observable int that the member-type grid adapter reads together with the email flag; it is
   * null until set.
   */
  protected ObservableInt orientation;

  protected LoginHistoryDataRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridLayout glMemTypes, LinearLayout llDataInfo, TextView tvDate, TextView tvEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glMemTypes = glMemTypes;
    this.llDataInfo = llDataInfo;
    this.tvDate = tvDate;
    this.tvEmail = tvEmail;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  @Nullable
  public ObservableBoolean getIsEmailShown() {
    return isEmailShown;
  }

  public abstract void setLoginHistory(@Nullable NXPToyLoginHistory loginHistory);

  @Nullable
  public NXPToyLoginHistory getLoginHistory() {
    return loginHistory;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return orientation;
  }

  @NonNull
  public static LoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the row view is returned detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoginHistoryDataRowBinding>inflateInternal(inflater, LayoutResources.nxp_login_history_data_row, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginHistoryDataRowBinding>inflateInternal(inflater, LayoutResources.nxp_login_history_data_row, null, false, component);
  }

  public static LoginHistoryDataRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginHistoryDataRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for an already inflated row view; the cast relies on that lookup being
    // keyed to this layout id.
    return (LoginHistoryDataRowBinding)bind(component, view, LayoutResources.nxp_login_history_data_row);
  }
}
