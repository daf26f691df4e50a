/*
 * Declares the binding type for the login-history list layout. It exposes the RecyclerView and an
 * orientation variable that a subclass sets. Every static inflate and bind overload resolves to
 * that one layout resource, using the default binding component unless one is given.
 */
package loginhistory.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

public abstract class LoginHistoryListBinding extends ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvLoginHistory;

    /**
     * Held in the base so getOrientation works on any subclass; only a subclass's setOrientation
     * assigns it.
     */
    @Bindable
    protected ObservableInt orientation;

    protected LoginHistoryListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvLoginHistory
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvLoginHistory = rvLoginHistory;
    }

    public abstract void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation);

    @Nullable
    public ObservableInt getOrientation() {
        return orientation;
    }

    @NonNull
    public static LoginHistoryListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
            // The one-argument form passes DataBindingUtil's default component on to the
            // deprecated overload.
            return inflate(inflater,  androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LoginHistoryListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so no container layout params are applied
        // to the root.
        return (LoginHistoryListBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds.LayoutIds.nxp_login_history_list_view, null, false, bindingComponent);
    }

    @NonNull
    public static LoginHistoryListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,  androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LoginHistoryListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (LoginHistoryListBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds.LayoutIds.nxp_login_history_list_view, root, attachToRoot, bindingComponent);
    }

    public static LoginHistoryListBinding bind(@NonNull View view) {
            return bind(view,  androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginHistoryListBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view that is already inflated instead of inflating a new one; the cast assumes
        // the view came from nxp_login_history_list_view.
        return (LoginHistoryListBinding) ViewDataBinding.bind(bindingComponent, view, ResourceIds.LayoutIds.nxp_login_history_list_view);
    }
}
