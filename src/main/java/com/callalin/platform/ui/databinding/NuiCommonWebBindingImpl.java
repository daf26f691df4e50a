package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.BindingVariables;

import com.callalin.platform.ui.R;

/**
 * nui_common_web: the root includes the title bar (a data binding) at 1; the bottom bar (a view
 * binding) and the container are found by their ids.
 */
public class NuiCommonWebBindingImpl extends NuiCommonWebBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, new String[] {"nui_top_app_bar_data"}, new int[] {1},
        new int[] {R.layout.nui_top_app_bar_data});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.webViewContainer, 3);
  }

  private long mDirtyFlags = -1L;

  public NuiCommonWebBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private NuiCommonWebBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (NuiTopAppBarDataBinding) bindings[1],
        NuiCommonWebToolbarBinding.bind((View) bindings[2]), (FrameLayout) bindings[3]);
    setContainedBinding(this.headerToolbar);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    headerToolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return headerToolbar.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BindingVariables.hasTitleBar == variableId) {
      setHasTitleBar((Boolean) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setHasTitleBar(boolean hasTitleBar) {
    this.mHasTitleBar = hasTitleBar;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.hasTitleBar);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.headerToolbar.getRoot().setVisibility(mHasTitleBar ? View.VISIBLE : View.GONE);
      this.toolbar.getRoot().setVisibility(mHasTitleBar ? View.GONE : View.VISIBLE);
    }
    executeBindingsOn(headerToolbar);
  }
}
