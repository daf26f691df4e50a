package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.BindingVariables;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.bindingadapter.NUICommonBindingAdapterKt;
import com.callalin.platform.ui.common.NUICommonInputTextView;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;

/**
 * nui_common_input_text_view: the root's inputTextChangeListener follows textChangeListener.
 */
public class NuiCommonInputTextViewBindingImpl extends NuiCommonInputTextViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.inputEditText, 1);
  }

  @NonNull
  private final NUICommonInputTextView rootInputTextView;

  private long mDirtyFlags = -1L;

  public NuiCommonInputTextViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private NuiCommonInputTextViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (EditText) bindings[1]);
    this.rootInputTextView = (NUICommonInputTextView) bindings[0];
    this.rootInputTextView.setTag(null);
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
    if (BindingVariables.textChangeListener == variableId) {
      setTextChangeListener((NUITextViewChangeListener) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setTextChangeListener(@Nullable NUITextViewChangeListener textChangeListener) {
    this.mTextChangeListener = textChangeListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.textChangeListener);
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
      NUICommonBindingAdapterKt.setInputTextChangeListener(this.rootInputTextView, mTextChangeListener);
    }
  }
}
