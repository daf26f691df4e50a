/*
 * Keeps the notice screen's last-access date and description in step with one observable field of
 * its view model that holds the notice info. The constructor maps 7 views, and that field is
 * watched in slot 0. The dirty bits are 0x1 for the field, 0x2 for setViewModel and 0x4 for
 * invalidateAll. Any set bit makes executeBindings read the previous user's last access date and
 * the current user's provider code and email, then hand them to two binding adapters. Only the
 * outer field is observed, so changes inside the info object are picked up only on a pass
 * triggered by one of those three bits.
 */
package app.databinding.arena;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.BindingVariables;
import app.res.IdResources;

import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt;
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo;
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel;

public class NoticeBindingImpl extends NoticeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(IdResources.titleTextView, 3);
    sViewsWithIds.put(IdResources.lastAccessDateView, 4);
    sViewsWithIds.put(IdResources.migrationGuideLinkTextView, 5);
    sViewsWithIds.put(IdResources.createBtn, 6);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public NoticeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private NoticeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Declares one observable slot, used for migrationNoticeInfo.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[6]
        , (android.widget.TextView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
    );
    // Clears the tags these views carried only so they could be found while mapping.
    this.lastAccessDateTitleView.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.migrationNoticeTextView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 falls within the only mask used, 0x7, so the first pass reads everything.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BindingVariables.viewModel == variableId) {
      setViewModel((NUIArenaAccountMigrationNoticeViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable NUIArenaAccountMigrationNoticeViewModel ViewModel) {
    // A new or null model raises 0x2. The next pass then re-registers slot 0 against the new
    // model's field, or against null when the model is null.
    this.viewModel = ViewModel;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only registered observable; any other id returns false and causes no rebind.
    switch (localFieldId) {
      case 0:
        return onChangeMigrationNoticeInfo(
            (androidx.databinding.ObservableField<NUIMigrationNoticeInfo>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeMigrationNoticeInfo(
      androidx.databinding.ObservableField<NUIMigrationNoticeInfo> MigrationNoticeInfo,
      int fieldId) {
    // A whole-object change of the info field sets 0x1; other property ids are ignored.
    if (fieldId == BindingVariables._all) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the flags under the lock, so a change arriving mid-pass schedules another
    // pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int currentUserTpaProviderCodeGet = 0;
    java.lang.String currentUserEmailGet = null;
    java.lang.String prevUserLastAccessDateGet = null;
    NUIArenaAccountMigrationNoticeViewModel viewModel = this.viewModel;
    NUIMigrationNoticeInfo migrationNoticeInfoGet = null;
    NUIMigrationNoticeInfo.NUICurrentUser CurrentUser = null;
    NUIMigrationNoticeInfo.NUIPrevUser PrevUser = null;

    // All three bits share this one block, so any change re-reads the whole chain from the view
    // model down.
    if ((dirtyFlags & 0x7L) != 0) {

      ObservableField<NUIMigrationNoticeInfo> migrationNoticeInfo = null;
      if (viewModel != null) {
        // read viewModel.migrationNoticeInfo
        migrationNoticeInfo = viewModel.getMigrationNoticeInfo();
      }
      updateRegistration(0, migrationNoticeInfo);

      if (migrationNoticeInfo != null) {
        migrationNoticeInfoGet = migrationNoticeInfo.get();
      }
      // Each step of the chain is null-checked, and a missing model, field, info or user leaves
      // the defaults: a null date, provider code 0 and a null email. For example, info with a
      // current user but no previous user gives a null date, while the description still gets that
      // user's code and email.
      if (migrationNoticeInfoGet != null) {
        PrevUser = migrationNoticeInfoGet.getPrevUser();
        CurrentUser = migrationNoticeInfoGet.getCurrentUser();
      }
      if (PrevUser != null) {
        prevUserLastAccessDateGet = PrevUser.getLastAccessDate();
      }
      if (CurrentUser != null) {
        currentUserTpaProviderCodeGet = CurrentUser.getProviderCode();
        currentUserEmailGet = CurrentUser.getEmail();
      }
    }
    // Uses the same mask as the read block, so the views are written only in a pass that also read
    // their values.
    if ((dirtyFlags & 0x7L) != 0) {
      NUIArenaAccountMigrationBindingAdapterKt.setLastAccessDate(this.lastAccessDateTitleView,
          prevUserLastAccessDateGet);
      NUIArenaAccountMigrationBindingAdapterKt.setArenaAccountMigrationNoticeDescription(
          this.migrationNoticeTextView, currentUserTpaProviderCodeGet, currentUserEmailGet);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): migrationNoticeInfo
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): invalidateAll
  flag mapping end*/
}
