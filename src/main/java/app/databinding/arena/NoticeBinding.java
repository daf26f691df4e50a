/*
 * Declares the bound views of the migration notice layout and the view model slot, and offers
 * static ways to get an instance, either by inflating a new view tree or by binding one that
 * already exists. The non-deprecated overloads fill in DataBindingUtil's default component and
 * delegate to the deprecated ones. Those pass the notice layout resource to the base class. A
 * concrete subclass supplies setViewModel and the binding logic.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.LayoutResources;

import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel;

public abstract class NoticeBinding extends ViewDataBinding {

  // views
  @NonNull
  public final android.widget.Button createBtn;
  @NonNull
  public final TextView lastAccessDateTitleView;
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout lastAccessDateView;
  @NonNull
  public final TextView migrationGuideLinkTextView;
  @NonNull
  public final TextView migrationNoticeTextView;
  @NonNull
  public final TextView titleTextView;
  // variables
  protected NUIArenaAccountMigrationNoticeViewModel viewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass uses. The view arguments come
   * from the array the subclass built by mapping the layout.
   */
  protected NoticeBinding(Object _bindingComponent, View _root, int _localFieldCount
    , Button createBtn
    , TextView lastAccessDateTitleView
    , androidx.constraintlayout.widget.ConstraintLayout lastAccessDateView
    , TextView migrationGuideLinkTextView
    , TextView migrationNoticeTextView
    , TextView titleTextView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createBtn = createBtn;
    this.lastAccessDateTitleView = lastAccessDateTitleView;
    this.lastAccessDateView = lastAccessDateView;
    this.migrationGuideLinkTextView = migrationGuideLinkTextView;
    this.migrationNoticeTextView = migrationNoticeTextView;
    this.titleTextView = titleTextView;
  }

  @Nullable
  public NUIArenaAccountMigrationNoticeViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(@Nullable NUIArenaAccountMigrationNoticeViewModel viewModel);
  @NonNull
  public static NoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static NoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the new root is not attached to any view group.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static NoticeBinding bind(@NonNull View view) {
    // Binds an existing view tree from this layout. The base class looks up the binding by the
    // layout id, and the result is cast to NoticeBinding.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static NoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the notice layout and returns its binding; attachToRoot decides
    // whether the new view is added to root.
    return androidx.databinding.ViewDataBinding.<NoticeBinding>inflateInternal(inflater, LayoutResources.nui_arena_account_migration_notice_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<NoticeBinding>inflateInternal(inflater, LayoutResources.nui_arena_account_migration_notice_view, null, false, component);
  }
  @Deprecated
  public static NoticeBinding bind(@NonNull View view, @Nullable Object component) {
    return (NoticeBinding)bind(component, view, LayoutResources.nui_arena_account_migration_notice_view);
  }
}
