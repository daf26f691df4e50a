package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Binding of nui_community_thread_title_view_light: the thread list's title, the board buttons and
 * the page controller, whose texts show currentPage (watched, local field 0) and lastPage.
 */
public class NuiCommunityThreadTitleViewLightBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView btnGoBoard;

  @NonNull
  public final ImageButton btnBackBoard;

  @NonNull
  public final LinearLayout pageControllerLayout;

  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  private final TextView currentPageText;

  @NonNull
  private final TextView lastPageText;

  @Nullable
  protected ObservableInt mCurrentPage;

  protected int mLastPage;

  private boolean dirty = true;

  private NuiCommunityThreadTitleViewLightBinding(View root) {
    super(null, root, 1);
    this.titleText = root.findViewById(R.id.titleText);
    this.btnGoBoard = root.findViewById(R.id.btnGoBoard);
    this.btnBackBoard = root.findViewById(R.id.btnBackBoard);
    this.pageControllerLayout = root.findViewById(R.id.pageControllerLayout);
    this.previousButton = root.findViewById(R.id.previousButton);
    this.nextButton = root.findViewById(R.id.nextButton);
    this.currentPageText = root.findViewById(R.id.currentPageText);
    this.lastPageText = root.findViewById(R.id.lastPageText);
  }

  @NonNull
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_thread_title_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NuiCommunityThreadTitleViewLightBinding(root);
  }

  @Nullable
  public ObservableInt getCurrentPage() {
    return mCurrentPage;
  }

  public int getLastPage() {
    return mLastPage;
  }

  public void setCurrentPage(@Nullable ObservableInt currentPage) {
    mCurrentPage = currentPage;
    updateRegistration(0, currentPage);
    invalidateAll();
  }

  public void setLastPage(int lastPage) {
    mLastPage = lastPage;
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
    synchronized (this) {
      dirty = true;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirty = false;
    }
    currentPageText.setText(mCurrentPage == null ? "" : String.valueOf(mCurrentPage.get()));
    lastPageText.setText(String.valueOf(mLastPage));
  }
}
