/*
 * Drives the sign-up screen from its view model: the create button's enabled state, the error
 * text, and the text change listeners of the nested email and password input bindings. Observable
 * slots 0 and 1 are the nested bindings, 2 is canRequest and 3 is error; setViewModel sets 0x10
 * and invalidateAll sets 0x20. executeBindings snapshots the flags, reads only the groups whose
 * bits are set, and adds a local 0x40 or 0x80 bit that decides between the error message and an
 * empty string. invalidateAll, hasPendingBindings and setLifecycleOwner also reach both nested
 * bindings, and each pass ends by running their pending bindings.
 */
package app.databinding.arena;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.arena.resource.BindingVariables;
import app.res.IdResources;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;
import com.callalin.platform.ui.model.NUIError;

import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt;
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel;

public class SignUpBindingImpl extends SignUpBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Sets up nine mapping slots. The two includes of the shared input layout sit inside the view
    // at slot 1 and fill slots 4 (email) and 5 (password).
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(1,
        new String[]{"nui_common_input_text_view", "nui_common_input_text_view"},
        new int[]{4, 5},
        new int[]{R.layout.nui_common_input_text_view, R.layout.nui_common_input_text_view});
    // These are views with ids but no expressions: title, subtitle and terms notice, in slots 6 to
    // 8.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(IdResources.titleTextView, 6);
    sViewsWithIds.put(IdResources.subTitleTextView, 7);
    sViewsWithIds.put(IdResources.termsNoticeTextView, 8);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

  public SignUpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private SignUpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Declares four observable slots, matching the four cases in onFieldChange.
    super(bindingComponent, root, 4
        , (android.widget.Button) bindings[3]
        , (NuiCommonInputTextViewBinding) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (NuiCommonInputTextViewBinding) bindings[5]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[6]
    );
    this.createBtn.setTag(null);
    // Makes this binding the container of the nested one, so the nested binding's rebinds run
    // inside this binding's pass through executeBindingsOn.
    setContainedBinding(this.emailComponent);
    this.errorTextView.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.contentLayout.setTag(null);
    setContainedBinding(this.passwordComponent);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x20 falls within every mask below (0x3c, 0x34, 0x30, 0x38). The nested bindings are
      // invalidated too, since this pass runs them.
      mDirtyFlags = 0x20L;
    }
    emailComponent.invalidateAll();
    passwordComponent.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Work is pending if this binding or either nested binding has unapplied changes.
    if (emailComponent.hasPendingBindings()) {
      return true;
    }
    if (passwordComponent.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Forwards the owner so both nested bindings observe under the same lifecycle as this one.
    super.setLifecycleOwner(lifecycleOwner);
    emailComponent.setLifecycleOwner(lifecycleOwner);
    passwordComponent.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BindingVariables.viewModel == variableId) {
      setViewModel((NUIArenaSignUpViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable NUIArenaSignUpViewModel ViewModel) {
    // A new or null model sets 0x10, which falls in every read mask. The next pass therefore
    // re-reads the listeners, canRequest and error, and re-registers slots 2 and 3.
    this.viewModel = ViewModel;
    synchronized (this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0 and 1 are the nested bindings, 2 is canRequest and 3 is error. Returning true asks
    // the base class for a rebind.
    switch (localFieldId) {
      case 0:
        return onChangeEmailComponent(
            (com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding) object, fieldId);
      case 1:
        return onChangePasswordComponent(
            (com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding) object, fieldId);
      case 2:
        return onChangeCanRequest((ObservableBoolean) object, fieldId);
      case 3:
        return onChangeError((androidx.databinding.ObservableField<NUIError>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeEmailComponent(
      com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding EmailComponent, int fieldId) {
    // Only whole-object notifications from the nested binding set 0x1; other property ids are
    // ignored.
    if (fieldId == BindingVariables._all) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangePasswordComponent(
      com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding PasswordComponent,
      int fieldId) {
    if (fieldId == BindingVariables._all) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeCanRequest(ObservableBoolean CanRequest, int fieldId) {
    if (fieldId == BindingVariables._all) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeError(androidx.databinding.ObservableField<NUIError> Error, int fieldId) {
    if (fieldId == BindingVariables._all) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the flags under the lock, so changes during the pass start another pass
    // instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String errorMessage = null;
    boolean errorCode = false;
    boolean canRequestGet = false;
    int errorCodeNUIErrorgetCode = 0;
    NUITextViewChangeListener emailComponentListener = null;
    java.lang.String errorString = null;
    NUIError ErrorGet = null;
    NUITextViewChangeListener passwordComponentListener = null;
    NUIArenaSignUpViewModel viewModel = this.viewModel;

    // 0x3c covers canRequest, error, view model and invalidateAll. Bits 0x1 and 0x2 from the
    // nested bindings are not part of it; those bindings are run by executeBindingsOn at the end.
    if ((dirtyFlags & 0x3cL) != 0) {

      // 0x34 combines canRequest, view model and invalidateAll, so a change to error alone leaves
      // the button's enabled state as it is.
      if ((dirtyFlags & 0x34L) != 0) {
        ObservableBoolean canRequest = null;
        if (viewModel != null) {
          // read viewModel.canRequest
          canRequest = viewModel.getCanRequest();
        }
        updateRegistration(2, canRequest);
        if (canRequest != null) {
          canRequestGet = canRequest.get();
        }
      }

      // The listeners come from plain getters and are not observed, so they are re-read only when
      // the model is set or everything is invalidated (0x30).
      if ((dirtyFlags & 0x30L) != 0) {
        if (viewModel != null) {
          // read viewModel.emailTextChangeListener
          emailComponentListener = viewModel.getEmailTextChangeListener();
          // read viewModel.passwordTextChangeListener
          passwordComponentListener = viewModel.getPasswordTextChangeListener();
        }
      }

      // 0x38 combines error, view model and invalidateAll.
      if ((dirtyFlags & 0x38L) != 0) {
        ObservableField<NUIError> error = null;
        if (viewModel != null) {
          // read viewModel.error
          error = viewModel.getError();
        }
        updateRegistration(3, error);

        if (error != null) {
          ErrorGet = error.get();
        }
        if (ErrorGet != null) {
          errorCodeNUIErrorgetCode = ErrorGet.getCode();
        }
        // Compares the current error's code with the code the auth layer uses for an account that
        // still needs email verification.
        errorCode = errorCodeNUIErrorgetCode == AuthErrorCode.ArenaAuthNeedEmailVerification.value;
        // 0x80: email verification needed, 0x40: the error message is shown
        if (errorCode) {
          // The bit is set only on the local copy, to steer the rest of this pass; it is never
          // stored back in mDirtyFlags.
          dirtyFlags |= 0x80L;
        } else {
          dirtyFlags |= 0x40L;
        }
      }
    }
    // The message is read only in the 0x40 case and only from a non-null error, so a null error
    // leaves the message null.
    if ((dirtyFlags & 0x40L) != 0 && ErrorGet != null) {
      errorMessage = ErrorGet.getMessage();
    }
    if ((dirtyFlags & 0x38L) != 0) {
      // For example, a verification error makes errorCode true and the view receives an empty
      // string. Any other error with the message "Wrong password" passes that message through.
      errorString = errorCode ? "" : errorMessage;
    }

    if ((dirtyFlags & 0x34L) != 0) {
      // The button is enabled exactly when canRequest holds true; a missing model or field gives
      // false.
      this.createBtn.setEnabled(canRequestGet);
    }
    if ((dirtyFlags & 0x30L) != 0) {
      // A null model passes null listeners to both input components.
      this.emailComponent.setTextChangeListener(emailComponentListener);
      this.passwordComponent.setTextChangeListener(passwordComponentListener);
    }
    if ((dirtyFlags & 0x38L) != 0) {
      // Runs in every pass that re-read the error, so the text view always follows the latest
      // error state.
      NUIArenaAccountMigrationBindingAdapterKt.setErrorMessage(this.errorTextView, errorString,
          true);
    }
    // Runs the nested bindings' pending work at the end of each pass, whatever bits were set here.
    executeBindingsOn(this.emailComponent);
    executeBindingsOn(this.passwordComponent);
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): emailComponent
      flag 1 (0x2L): passwordComponent
      flag 2 (0x4L): canRequest
      flag 3 (0x8L): error
      flag 4 (0x10L): viewModel
      flag 5 (0x20L): invalidateAll
      flag 6 (0x40L): error is not an email verification request
      flag 7 (0x80L): error is an email verification request
  flag mapping end*/
}
