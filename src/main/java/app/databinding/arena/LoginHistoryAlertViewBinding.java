/*
 * Declares the typed view holder for the login-history alert layout. It exposes the two text views
 * and the divider view, keeps the current alert-type value, and offers static inflate and bind
 * factories. Every inflate overload ends in inflateInternal with the same layout resource. Both
 * bind overloads look up the binding for an existing view against that layout, and the concrete
 * subclass supplies setLoginHistoryAlertType and draws the views.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.LayoutResources;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

public abstract class LoginHistoryAlertViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView guide;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvDesc;

  /**
   * Holds the last value passed to setLoginHistoryAlertType; it is null until that setter runs,
   * and the getter only reads it back.
   */
  protected NXPLoginHistoryAlertType loginHistoryAlertType;

  protected LoginHistoryAlertViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView guide, View line, TextView tvDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guide = guide;
    this.line = line;
    this.tvDesc = tvDesc;
  }

  public abstract void setLoginHistoryAlertType(
      @Nullable NXPLoginHistoryAlertType loginHistoryAlertType);

  @Nullable
  public NXPLoginHistoryAlertType getLoginHistoryAlertType() {
    return loginHistoryAlertType;
  }

  @NonNull
  public static LoginHistoryAlertViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LoginHistoryAlertViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginHistoryAlertViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoginHistoryAlertViewBinding>inflateInternal(inflater, LayoutResources.nxp_login_history_alert_view, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LoginHistoryAlertViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the inflated view comes back detached and
    // its root layout params are not taken from any parent.
    return ViewDataBinding.<LoginHistoryAlertViewBinding>inflateInternal(inflater, LayoutResources.nxp_login_history_alert_view, null, false, component);
  }

  public static LoginHistoryAlertViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginHistoryAlertViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding registered for this layout id; the cast holds because that lookup is
    // keyed to this layout.
    return (LoginHistoryAlertViewBinding)bind(component, view, LayoutResources.nxp_login_history_alert_view);
  }
}
