/*
 * Base binding for the login history dialog layout. It keeps final references to eight views from
 * that layout and four bindable variables. The getters are concrete but the setters are abstract,
 * so a subclass decides how each change marks views for refresh. The static inflate and bind
 * methods pass the layout resource to ViewDataBinding, which returns the subclass instance. The
 * shorter overloads only add the default binding component.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import app.arena.resource.LayoutResources;

public abstract class LoginHistoryDialogBinding extends ViewDataBinding {
@NonNull
public final Button btBack;
@NonNull
public final Button btCancel;
@NonNull
public final Button btConfirm;
@NonNull
public final FrameLayout flHistory;
@NonNull
public final FrameLayout flProgress;
@NonNull
public final LinearLayout llButton;
@NonNull
public final ConstraintLayout llDialog;
@NonNull
public final TextView tvTitle;
/**
 * Observable variables like this one and orientation can change in place after they are set, so a
 * subclass must listen to them and not just react to the setter.
 */
protected ObservableBoolean isEmailInfoShown;
protected NXPLoginHistoryAlertType loginHistoryAlertType;
protected NUIClickListener onClickListener;
protected ObservableInt orientation;

/**
 * Called by a subclass after it has located the views; _localFieldCount tells ViewDataBinding how
 * many observable variables it must track.
 */
protected LoginHistoryDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btBack,
    Button btCancel, Button btConfirm, FrameLayout flHistory, FrameLayout flProgress, LinearLayout llButton,
    ConstraintLayout llDialog, TextView tvTitle) {
  super(_bindingComponent, _root, _localFieldCount);
  this.btBack = btBack;
  this.btCancel = btCancel;
  this.btConfirm = btConfirm;
  this.flHistory = flHistory;
  this.flProgress = flProgress;
  this.llButton = llButton;
  this.llDialog = llDialog;
  this.tvTitle = tvTitle;
}

/**
 * The setters have no body here; the subclass stores each value and schedules a rebind, and null
 * is accepted for all four.
 */
public abstract void setIsEmailInfoShown(@Nullable ObservableBoolean isEmailInfoShown);

@Nullable
public ObservableBoolean getIsEmailInfoShown() {
  return isEmailInfoShown;
}

public abstract void setLoginHistoryAlertType(@Nullable NXPLoginHistoryAlertType loginHistoryAlertType);

@Nullable
public NXPLoginHistoryAlertType getLoginHistoryAlertType() {
  return loginHistoryAlertType;
}

public abstract void setOnClickListener(@Nullable NUIClickListener onClickListener);

@Nullable
public NUIClickListener getOnClickListener() {
  return onClickListener;
}

public abstract void setOrientation(@Nullable ObservableInt orientation);

@Nullable
public ObservableInt getOrientation() {
  return orientation;
}

/**
 * With attachToRoot true the inflated root is added to root; with false, root only supplies layout
 * parameters.
 */
@NonNull
public static LoginHistoryDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
    boolean attachToRoot) {
  return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
}

@NonNull
public static LoginHistoryDialogBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, DataBindingUtil.getDefaultComponent());
}

@NonNull
@Deprecated
public static LoginHistoryDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
    boolean attachToRoot, @Nullable Object component) {
  return ViewDataBinding.<LoginHistoryDialogBinding>inflateInternal(inflater, LayoutResources.nxp_login_history_view, root, attachToRoot, component);
}

@NonNull
@Deprecated
public static LoginHistoryDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
  // Inflates with no parent and no attachment, so the caller must add the returned root view
  // itself.
  return ViewDataBinding.<LoginHistoryDialogBinding>inflateInternal(inflater, LayoutResources.nxp_login_history_view, null, false, component);
}

public static LoginHistoryDialogBinding bind(@NonNull View view) {
  return bind(view, DataBindingUtil.getDefaultComponent());
}

@Deprecated
public static LoginHistoryDialogBinding bind(@NonNull View view, @Nullable Object component) {
  // The cast holds only when the view was inflated from this same layout, whose resource id tells
  // ViewDataBinding which binding to build.
  return (LoginHistoryDialogBinding)bind(component, view, LayoutResources.nxp_login_history_view);
}
}
