/*
 * Abstract binding for the migration completion layout, holding its confirm button, description
 * text and email text view plus the view model. Its inflate and bind factories mirror the email
 * verification binding and resolve the layout through
 * LayoutResources.nui_arena_account_migration_completion_view.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.LayoutResources;
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel;

public abstract class ArenaMigrationCompletionBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmBtn;
  @NonNull
  public final TextView descriptionTextView;
  @NonNull
  public final TextView emailLayout;
  /**
   * Populated by a concrete subclass's setViewModel; stays null until one is called.
   */
  protected NUIArenaAccountMigrationCompletionViewModel viewModel;

  /**
   * Only stores the given views; _localFieldCount goes to ViewDataBinding for observable tracking.
   */
  protected ArenaMigrationCompletionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button confirmBtn, TextView descriptionTextView, TextView emailLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmBtn = confirmBtn;
    this.descriptionTextView = descriptionTextView;
    this.emailLayout = emailLayout;
  }

  /**
   * Concrete subclasses decide how setting a model triggers view updates.
   */
  public abstract void setViewModel(@Nullable NUIArenaAccountMigrationCompletionViewModel viewModel);

  @Nullable
  public NUIArenaAccountMigrationCompletionViewModel getViewModel() {
    return this.viewModel;
  }

  @NonNull
  public static ArenaMigrationCompletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ArenaMigrationCompletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // All inflate paths end here or in the two-argument overload, both using the same layout id.
    return ViewDataBinding.<ArenaMigrationCompletionBinding>inflateInternal(inflater, LayoutResources.nui_arena_account_migration_completion_view, parent, attachToParent, component);
  }

  @NonNull
  public static ArenaMigrationCompletionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ArenaMigrationCompletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parentless inflation, so the returned root gets no layout params from a parent.
    return ViewDataBinding.<ArenaMigrationCompletionBinding>inflateInternal(inflater, LayoutResources.nui_arena_account_migration_completion_view, null, false, component);
  }

  public static ArenaMigrationCompletionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ArenaMigrationCompletionBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the generic ViewDataBinding returned for this layout id to this type.
    return (ArenaMigrationCompletionBinding)bind(component, view, LayoutResources.nui_arena_account_migration_completion_view);
  }
}
