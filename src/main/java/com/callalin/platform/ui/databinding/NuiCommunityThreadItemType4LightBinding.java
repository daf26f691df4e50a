package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBindingAdapter;
import com.callalin.platform.ui.community.models.NUICommunityThread;

/**
 * Binding of nui_community_thread_item_type4_light: the thread's title with its headline
 * (threadWithHeadLineIfExist), the time it was written (dateText) and threadAuthor.
 */
public class NuiCommunityThreadItemType4LightBinding extends ViewDataBinding {
  @NonNull
  private final TextView threadTitle;

  @NonNull
  private final TextView threadAuthorText;

  @NonNull
  private final TextView threadDate;

  @Nullable
  protected NUICommunityThread mThread;

  @Nullable
  protected String mThreadAuthor;

  private boolean dirty = true;

  private NuiCommunityThreadItemType4LightBinding(View root) {
    super(null, root, 0);
    this.threadTitle = root.findViewById(R.id.threadTitle);
    this.threadAuthorText = root.findViewById(R.id.threadAuthorText);
    this.threadDate = root.findViewById(R.id.threadDate);
  }

  @NonNull
  public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_thread_item_type4_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NuiCommunityThreadItemType4LightBinding(root);
  }

  @Nullable
  public NUICommunityThread getThread() {
    return mThread;
  }

  public void setThread(@Nullable NUICommunityThread thread) {
    mThread = thread;
    invalidateAll();
  }

  @Nullable
  public String getThreadAuthor() {
    return mThreadAuthor;
  }

  public void setThreadAuthor(@Nullable String threadAuthor) {
    mThreadAuthor = threadAuthor;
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
    threadAuthorText.setText(mThreadAuthor);
    if (mThread != null) {
      NUICommunityBindingAdapter.setThreadWithHeadline(threadTitle, mThread);
      NUICommunityBindingAdapter.setDateText(threadDate, String.valueOf(mThread.getCreateDate()));
    }
  }
}
