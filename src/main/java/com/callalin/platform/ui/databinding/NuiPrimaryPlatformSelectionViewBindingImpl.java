package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * nui_primary_platform_selection_view: its views by id; isLandscape (local field 0) is kept, the
 * layout has one form for both orientations.
 */
public class NuiPrimaryPlatformSelectionViewBindingImpl extends NuiPrimaryPlatformSelectionViewBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.alertMessage, 1);
    sViewsWithIds.put(R.id.selectionMessage, 2);
    sViewsWithIds.put(R.id.nexonLayout, 3);
    sViewsWithIds.put(R.id.nexonTextView, 4);
    sViewsWithIds.put(R.id.steamConsolePlatformLayout, 5);
    sViewsWithIds.put(R.id.steamConsoleIconImageView, 6);
    sViewsWithIds.put(R.id.steamConsolePlatformTextView, 7);
    sViewsWithIds.put(R.id.cancelButton, 8);
    sViewsWithIds.put(R.id.confirmButton, 9);
  }

  private long mDirtyFlags = -1L;

  public NuiPrimaryPlatformSelectionViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private NuiPrimaryPlatformSelectionViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (TextView) bindings[1], (TextView) bindings[2], (LinearLayout) bindings[3],
        (TextView) bindings[4], (LinearLayout) bindings[5], (ImageView) bindings[6], (TextView) bindings[7],
        (Button) bindings[8], (Button) bindings[9]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void setIsLandscape(@Nullable ObservableBoolean isLandscape) {
    updateRegistration(0, isLandscape);
    this.mIsLandscape = isLandscape;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized(this) {
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
