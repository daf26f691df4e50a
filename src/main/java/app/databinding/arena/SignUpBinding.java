/*
 * Exposes the sign-up layout's views and the view model slot; two of the views are nested bindings
 * of a shared input text component, for email and password. Static inflate and bind methods create
 * the binding. The plain overloads supply DataBindingUtil's default component and call the
 * deprecated ones, which give the sign-up layout resource to the base class. setViewModel is left
 * to the concrete subclass.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.LayoutResources;

import com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding;

import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel;

public abstract class SignUpBinding extends ViewDataBinding {

  // views
  @NonNull
  public final android.widget.Button createBtn;
  /**
   * This is a nested binding object for the included input layout, not a view. Its listener is set
   * through this object, as the subclass does with setTextChangeListener.
   */
  @NonNull
  public final com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding emailComponent;
  @NonNull
  public final TextView errorTextView;
  @NonNull
  public final com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding passwordComponent;
  @NonNull
  public final TextView subTitleTextView;
  @NonNull
  public final TextView termsNoticeTextView;
  @NonNull
  public final TextView titleTextView;
  // variables
  protected NUIArenaSignUpViewModel viewModel;

  /**
   * _localFieldCount counts the subclass's observable slots. The nested component bindings arrive
   * already built from the mapped include slots.
   */
  protected SignUpBinding(Object _bindingComponent, View _root, int _localFieldCount
    , Button createBtn
    , NuiCommonInputTextViewBinding emailComponent
    , TextView errorTextView
    , NuiCommonInputTextViewBinding passwordComponent
    , TextView subTitleTextView
    , TextView termsNoticeTextView
    , TextView titleTextView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createBtn = createBtn;
    this.emailComponent = emailComponent;
    this.errorTextView = errorTextView;
    this.passwordComponent = passwordComponent;
    this.subTitleTextView = subTitleTextView;
    this.termsNoticeTextView = termsNoticeTextView;
    this.titleTextView = titleTextView;
  }

  @Nullable
  public NUIArenaSignUpViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(@Nullable NUIArenaSignUpViewModel viewModel);
  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching the new view anywhere.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static SignUpBinding bind(@NonNull View view) {
    // Binds an existing view tree from this layout. The base class picks the binding by layout id,
    // and the result is cast to SignUpBinding.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the sign-up layout and returns its binding; attachToRoot controls
    // whether the new view is added to root.
    return androidx.databinding.ViewDataBinding.<SignUpBinding>inflateInternal(inflater, LayoutResources.nui_arena_account_sign_up_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<SignUpBinding>inflateInternal(inflater, LayoutResources.nui_arena_account_sign_up_view, null, false, component);
  }
  @Deprecated
  public static SignUpBinding bind(@NonNull View view, @Nullable Object component) {
    return (SignUpBinding)bind(component, view, LayoutResources.nui_arena_account_sign_up_view);
  }
}
