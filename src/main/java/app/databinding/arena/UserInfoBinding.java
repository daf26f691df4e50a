/*
 * Base binding for the user info layout. It holds final references to seventeen views from that
 * layout and nine bindable variables. The getters return the stored fields, and the abstract
 * setters leave change tracking to a subclass. As in the dialog binding, the static inflate and
 * bind methods pass this layout's resource id to ViewDataBinding. The overloads without a
 * component use the default binding component.
 */
package app.databinding.arena;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;

public abstract class UserInfoBinding extends ViewDataBinding {
@NonNull
public final ImageButton backBtn;
@NonNull
public final ImageView btHint;
@NonNull
public final ImageButton btnDeleteLoginHistory;
@NonNull
public final ConstraintLayout clProgress;
@NonNull
public final ImageButton closeBtn;
@NonNull
public final View divider1;
@NonNull
public final View divider2;
@NonNull
public final View divider3;
@NonNull
public final View divider4;
@NonNull
public final View divider5;
@NonNull
public final ConstraintLayout loginHistoryLayout;
@NonNull
public final TextView loginText;
@NonNull
public final ImageView loginTypeIcon;
@NonNull
public final Switch switchLoginHistoryExposure;
@NonNull
public final TextView tvDeleteLoginHistory;
@NonNull
public final TextView tvTitle;
@NonNull
public final TextView tvUserNPACode;
/**
 * These fields are written by the subclass setters; the getters here only return them.
 */
protected String displayName;
/**
 * An observable, so its value can change without the setter being called; a subclass must listen
 * to it to notice.
 */
protected ObservableBoolean loginHistoryExposureState;
/**
 * The int variables stay 0 until set and, unlike the object variables, can never be null.
 */
protected int loginHistoryVisibility;
protected int loginType;
/**
 * Spanned lets the code text carry styling spans, not just plain characters.
 */
protected Spanned npaCode;
protected NUIClickListener onClickListener;
protected ObservableInt orientation;
protected int progressVisibility;
protected String title;

/**
 * The view parameters must arrive in this exact order from the subclass; _localFieldCount is the
 * number of observable variables the base class tracks.
 */
protected UserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton backBtn,
    ImageView btHint, ImageButton btnDeleteLoginHistory, ConstraintLayout clProgress, ImageButton closeBtn,
    View divider1, View divider2, View divider3, View divider4, View divider5,
    ConstraintLayout loginHistoryLayout, TextView loginText, ImageView loginTypeIcon,
    Switch switchLoginHistoryExposure, TextView tvDeleteLoginHistory, TextView tvTitle, TextView tvUserNPACode) {
  super(_bindingComponent, _root, _localFieldCount);
  this.backBtn = backBtn;
  this.btHint = btHint;
  this.btnDeleteLoginHistory = btnDeleteLoginHistory;
  this.clProgress = clProgress;
  this.closeBtn = closeBtn;
  this.divider1 = divider1;
  this.divider2 = divider2;
  this.divider3 = divider3;
  this.divider4 = divider4;
  this.divider5 = divider5;
  this.loginHistoryLayout = loginHistoryLayout;
  this.loginText = loginText;
  this.loginTypeIcon = loginTypeIcon;
  this.switchLoginHistoryExposure = switchLoginHistoryExposure;
  this.tvDeleteLoginHistory = tvDeleteLoginHistory;
  this.tvTitle = tvTitle;
  this.tvUserNPACode = tvUserNPACode;
}

public abstract void setDisplayName(@Nullable String displayName);

@Nullable
public String getDisplayName() {
  return displayName;
}

public abstract void setLoginHistoryExposureState(@Nullable ObservableBoolean loginHistoryExposureState);

@Nullable
public ObservableBoolean getLoginHistoryExposureState() {
  return loginHistoryExposureState;
}

public abstract void setLoginHistoryVisibility(int loginHistoryVisibility);

public int getLoginHistoryVisibility() {
  return loginHistoryVisibility;
}

public abstract void setLoginType(int loginType);

public int getLoginType() {
  return loginType;
}

public abstract void setNpaCode(@Nullable Spanned npaCode);

@Nullable
public Spanned getNpaCode() {
  return npaCode;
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

public abstract void setProgressVisibility(int progressVisibility);

public int getProgressVisibility() {
  return progressVisibility;
}

public abstract void setTitle(@Nullable String title);

@Nullable
public String getTitle() {
  return title;
}

/**
 * With attachToRoot true the inflated root is added to root; with false, root only supplies layout
 * parameters.
 */
@NonNull
public static UserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
  return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
}

@NonNull
public static UserInfoBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, DataBindingUtil.getDefaultComponent());
}

@NonNull
@Deprecated
public static UserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
    boolean attachToRoot, @Nullable Object component) {
  return ViewDataBinding.<UserInfoBinding>inflateInternal(inflater, LayoutResources.nxp_user_info_view, root, attachToRoot, component);
}

@NonNull
@Deprecated
public static UserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
  // Inflates with no parent and no attachment, so the caller must add the returned root view
  // itself.
  return ViewDataBinding.<UserInfoBinding>inflateInternal(inflater, LayoutResources.nxp_user_info_view, null, false, component);
}

public static UserInfoBinding bind(@NonNull View view) {
  return bind(view, DataBindingUtil.getDefaultComponent());
}

@Deprecated
public static UserInfoBinding bind(@NonNull View view, @Nullable Object component) {
  // The cast holds only when the view was inflated from this same layout.
  return (UserInfoBinding)bind(component, view, LayoutResources.nxp_user_info_view);
}
}
