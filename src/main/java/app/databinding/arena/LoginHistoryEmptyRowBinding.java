/*
 * Declares the typed view holder for the empty-history row, which holds a single text view and no
 * binding inputs. The static inflate overloads all end in inflateInternal with the empty-row
 * layout. The bind overloads look up a binding for an existing view against that same layout.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.LayoutResources;

public abstract class LoginHistoryEmptyRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvNoData;

  protected LoginHistoryEmptyRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvNoData = tvNoData;
  }

  @NonNull
  public static LoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params for the row's top view.
    return ViewDataBinding.<LoginHistoryEmptyRowBinding>inflateInternal(inflater, LayoutResources.nxp_login_history_empty_row, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the row comes back detached.
    return ViewDataBinding.<LoginHistoryEmptyRowBinding>inflateInternal(inflater, LayoutResources.nxp_login_history_empty_row, null, false, component);
  }

  public static LoginHistoryEmptyRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginHistoryEmptyRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup being keyed to the empty-row layout id passed here.
    return (LoginHistoryEmptyRowBinding)bind(component, view, LayoutResources.nxp_login_history_empty_row);
  }
}
