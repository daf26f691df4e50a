package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.arena.resource.BindingVariables;

import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo;

/**
 * nui_top_app_bar_data: the title, the buttons' visibility and their click listener follow
 * commonTitleBarInfo; without it the bar shows no title and both buttons.
 */
public class NuiTopAppBarDataBindingImpl extends NuiTopAppBarDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  public NuiTopAppBarDataBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private NuiTopAppBarDataBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ImageButton) bindings[1], (ImageButton) bindings[3],
        (TextView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    this.backBtn.setTag(null);
    this.closeBtn.setTag(null);
    this.title.setTag(null);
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
    if (BindingVariables.commonTitleBarInfo == variableId) {
      setCommonTitleBarInfo((NUICommonTitleBarInfo) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setCommonTitleBarInfo(@Nullable NUICommonTitleBarInfo commonTitleBarInfo) {
    this.mCommonTitleBarInfo = commonTitleBarInfo;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.commonTitleBarInfo);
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
    NUICommonTitleBarInfo info = mCommonTitleBarInfo;
    String titleText = null;
    int backVisibility = View.VISIBLE;
    int closeVisibility = View.VISIBLE;
    View.OnClickListener clickListener = null;
    if (info != null) {
      titleText = info.getTitle();
      backVisibility = info.getBackButtonVisibility();
      closeVisibility = info.getCloseButtonVisibility();
      clickListener = info.getClickListener();
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.title, titleText);
      this.backBtn.setVisibility(backVisibility);
      this.closeBtn.setVisibility(closeVisibility);
      this.backBtn.setOnClickListener(clickListener);
      this.closeBtn.setOnClickListener(clickListener);
    }
  }
}
