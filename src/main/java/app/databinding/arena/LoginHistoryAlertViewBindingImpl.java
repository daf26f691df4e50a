/*
 * Implements the alert binding by tracking changed inputs in a bit mask. When the data-binding
 * framework later calls executeBindings, it pushes the alert-type value into both text views
 * through the login-history UI binding adapter. The constructor maps the tagged views out of the
 * root, clears their tags, and calls invalidateAll so the first frame binds.
 * setLoginHistoryAlertType marks bit 0x1 and requests a rebind, while invalidateAll sets 0x2.
 * executeBindings takes and clears the mask under the lock before reading the field.
 */
package app.databinding.arena;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.BindingVariables;
import app.res.IdResources;

public class LoginHistoryAlertViewBindingImpl extends LoginHistoryAlertViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The divider has an id but no binding expression, so it is registered here to land in slot 3
    // of the bindings array, which the constructor reads as line.
    sViewsWithIds.put(IdResources.line, 3);
  }

  @NonNull
  private final ScrollView mboundView0;

  private long mDirtyFlags = -1L;

  public LoginHistoryAlertViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: the root scroll view at 0, the two text views at 1 and 2, and the divider at 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private LoginHistoryAlertViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.view.View) bindings[3], (android.widget.TextView) bindings[2]
        );
    this.guide.setTag(null);
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.tvDesc.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 stands for a full refresh; any non-zero value keeps hasPendingBindings true until
      // executeBindings clears the mask.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BindingVariables.loginHistoryAlertType == variableId) {
      setLoginHistoryAlertType((kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLoginHistoryAlertType(
      @Nullable kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType loginHistoryAlertType) {
    this.loginHistoryAlertType = loginHistoryAlertType;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.loginHistoryAlertType);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType loginHistoryAlertType = this.loginHistoryAlertType;

    // Mask 0x3 covers both the variable bit and the full-refresh bit, so either one redraws both
    // views; a null alert type is still passed on to the adapter.
    if ((dirtyFlags & 0x3L) != 0) {
      kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(this.guide, loginHistoryAlertType);
      kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(this.tvDesc, loginHistoryAlertType);
    }
  }
  /* flag mapping
      flag 0 (0x1L): loginHistoryAlertType
      flag 1 (0x2L): null
    flag mapping end*/
}
