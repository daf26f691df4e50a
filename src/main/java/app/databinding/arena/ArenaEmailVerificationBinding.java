/*
 * Abstract binding for the email verification layout: it holds typed references to the layout's
 * views and to the view model, and all its static inflate and bind factories delegate to
 * ViewDataBinding with the same layout id. The concrete subclass supplies setViewModel and the
 * update logic, while getViewModel just returns the stored field.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.LayoutResources;
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel;

public abstract class ArenaEmailVerificationBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancelClickableTextView;
  @NonNull
  public final EditText codeEditText;
  @NonNull
  public final ConstraintLayout codeLayout;
  @NonNull
  public final TextView descriptionTextView;
  @NonNull
  public final TextView errorTextView;
  @NonNull
  public final Button resendBtn;
  @NonNull
  public final Button verifyBtn;
  /**
   * Assigned by the subclass's setViewModel; null until that is called.
   */
  protected NUIArenaAccountEmailVerificationViewModel viewModel;

  /**
   * Views arrive already resolved by the subclass, and _localFieldCount sizes the observable
   * registrations that ViewDataBinding tracks.
   */
  protected ArenaEmailVerificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancelClickableTextView, EditText codeEditText, ConstraintLayout codeLayout,
      TextView descriptionTextView, TextView errorTextView, Button resendBtn, Button verifyBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelClickableTextView = cancelClickableTextView;
    this.codeEditText = codeEditText;
    this.codeLayout = codeLayout;
    this.descriptionTextView = descriptionTextView;
    this.errorTextView = errorTextView;
    this.resendBtn = resendBtn;
    this.verifyBtn = verifyBtn;
  }

  /**
   * Implementations store the model and schedule a rebind so the views pick up its state.
   */
  public abstract void setViewModel(@Nullable NUIArenaAccountEmailVerificationViewModel viewModel);

  @Nullable
  public NUIArenaAccountEmailVerificationViewModel getViewModel() {
    return this.viewModel;
  }

  @NonNull
  public static ArenaEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default component, then delegates to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ArenaEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // attachToParent follows LayoutInflater rules: when true, the inflated root is added to
    // parent.
    return ViewDataBinding.<ArenaEmailVerificationBinding>inflateInternal(inflater, LayoutResources.nui_arena_account_email_verification_view, parent, attachToParent, component);
  }

  @NonNull
  public static ArenaEmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ArenaEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the root view
    // itself.
    return ViewDataBinding.<ArenaEmailVerificationBinding>inflateInternal(inflater, LayoutResources.nui_arena_account_email_verification_view, null, false, component);
  }

  public static ArenaEmailVerificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ArenaEmailVerificationBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view of this layout and casts the generic result to this type.
    return (ArenaEmailVerificationBinding)bind(component, view, LayoutResources.nui_arena_account_email_verification_view);
  }
}
