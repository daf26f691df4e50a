/*
 * Fills the empty-history row with a localized no-data message. There are no variables, so only
 * the full-refresh bit 0x1 makes executeBindings do anything. That bit is set by invalidateAll,
 * which the constructor calls. executeBindings then looks up the string through the locale manager
 * singleton for the root view's context and sets it on the text view.
 */
package app.databinding.arena;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LoginHistoryEmptyRowBindingImpl extends LoginHistoryEmptyRowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;

  public LoginHistoryEmptyRowBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two slots: the root constraint layout at 0 and the message text view at 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private LoginHistoryEmptyRowBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvNoData.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This is the only bit, and no other method in this class sets it, so the text is refreshed
      // only after invalidateAll runs.
      mDirtyFlags = 0x1L;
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
    return variableSet;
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
    String dataToStringLoginHistoryNoData = null;

    // The lookup runs only on that refresh, so a locale change shows up only once invalidateAll
    // runs again.
    if ((dirtyFlags & 0x1L) != 0) {


        // read com.callalin.platform.ui.R.string.npres_login_history_no_data
        dataToStringLoginHistoryNoData = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(com.callalin.platform.ui.R.string.npres_login_history_no_data);
    }
    if ((dirtyFlags & 0x1L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNoData, dataToStringLoginHistoryNoData);
    }
  }
}
