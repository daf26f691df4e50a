package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

/**
 * Binding of nui_community_thread_list_view_type4_light: the thread list, or the empty icon and
 * text in its place while isThreadEmpty.
 */
public class NuiCommunityThreadListViewType4LightBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView threadListRecyclerview;

  @NonNull
  public final ImageView emptyThreadIcon;

  @NonNull
  public final TextView emptyThreadText;

  protected boolean mIsThreadEmpty;

  private boolean dirty = true;

  private NuiCommunityThreadListViewType4LightBinding(View root) {
    super(null, root, 0);
    this.threadListRecyclerview = root.findViewById(R.id.threadListRecyclerview);
    this.emptyThreadIcon = root.findViewById(R.id.emptyThreadIcon);
    this.emptyThreadText = root.findViewById(R.id.emptyThreadText);
  }

  @NonNull
  public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_thread_list_view_type4_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NuiCommunityThreadListViewType4LightBinding(root);
  }

  public boolean getIsThreadEmpty() {
    return mIsThreadEmpty;
  }

  public void setIsThreadEmpty(boolean isThreadEmpty) {
    mIsThreadEmpty = isThreadEmpty;
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirty = true;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirty;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirty = false;
    }
    threadListRecyclerview.setVisibility(mIsThreadEmpty ? View.GONE : View.VISIBLE);
    emptyThreadIcon.setVisibility(mIsThreadEmpty ? View.VISIBLE : View.GONE);
    emptyThreadText.setVisibility(mIsThreadEmpty ? View.VISIBLE : View.GONE);
  }
}
