/*
 * Declares the abstract binding for the login-history list layout, which exposes one RecyclerView
 * and one observable orientation variable. The static inflate and bind methods go through the data
 * binding runtime with the nxp_login_history_list_view layout. The implementing class supplies
 * setOrientation so that it can register the observable and request a rebind.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.arena.resource.LayoutResources;

public abstract class LoginHistoryListViewBinding extends ViewDataBinding {
    // view fields
    @NonNull
    public final RecyclerView rvLoginHistory;
    // variables
    protected ObservableInt orientation;
    /**
     * _localFieldCount is the number of observable slots the subclass uses; the implementation
     * passes 1, for orientation.
     */
    protected LoginHistoryListViewBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvLoginHistory) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvLoginHistory = rvLoginHistory;
    }
    public abstract void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation);
    @Nullable
    public ObservableInt getOrientation() {
        return orientation;
    }
    @NonNull
    public static LoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the process-wide default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the runtime maps this layout to this binding type.
        return (LoginHistoryListViewBinding)ViewDataBinding.inflateInternal(inflater, LayoutResources.nxp_login_history_list_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, so the root view is not attached and is left for the caller to
        // add.
        return (LoginHistoryListViewBinding)ViewDataBinding.inflateInternal(inflater, LayoutResources.nxp_login_history_list_view, null, false, bindingComponent);
    }
    public static LoginHistoryListViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LoginHistoryListViewBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return (LoginHistoryListViewBinding)bind(bindingComponent, view, LayoutResources.nxp_login_history_list_view);
    }
}
