/*
 * Declares the abstract binding for the login-history header row: public final fields for its
 * seven views, the three bound variables with their getters, and static methods that inflate the
 * layout or attach to a view already inflated. Setters are abstract so that the implementing class
 * can record each change and schedule a rebind; getters simply return the stored fields.
 */
package app.databinding.arena;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.LayoutResources;

public abstract class LoginHistoryHeaderRowBinding extends ViewDataBinding {
    // view fields
    @NonNull
    public final View headerLine;
    @NonNull
    public final LinearLayout llDataInfo;
    @NonNull
    public final LinearLayout llHeader;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvEmail;
    @NonNull
    public final TextView tvHeader;
    @NonNull
    public final TextView tvType;
    // variables
    protected ObservableBoolean isEmailShown;
    /**
     * A plain boolean, so unlike isEmailShown and orientation it has no observable to register and
     * changes only through setIsNoData.
     */
    protected boolean isNoData;
    protected ObservableInt orientation;
    /**
     * Receives views the subclass has already located with mapBindings; _localFieldCount is the
     * number of observable slots the subclass registers.
     */
    protected LoginHistoryHeaderRowBinding(Object _bindingComponent, View _root, int _localFieldCount, View headerLine, LinearLayout llDataInfo, LinearLayout llHeader, TextView tvDate, TextView tvEmail, TextView tvHeader, TextView tvType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLine = headerLine;
        this.llDataInfo = llDataInfo;
        this.llHeader = llHeader;
        this.tvDate = tvDate;
        this.tvEmail = tvEmail;
        this.tvHeader = tvHeader;
        this.tvType = tvType;
    }
    public abstract void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown);
    @Nullable
    public ObservableBoolean getIsEmailShown() {
        return isEmailShown;
    }
    public abstract void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation);
    @Nullable
    public ObservableInt getOrientation() {
        return orientation;
    }
    public abstract void setIsNoData(boolean IsNoData);
    public boolean getIsNoData() {
        return isNoData;
    }
    @NonNull
    public static LoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates nxp_login_history_header_row through the data binding runtime; the cast holds
        // only if that layout maps to this binding type.
        return (LoginHistoryHeaderRowBinding)ViewDataBinding.inflateInternal(inflater, LayoutResources.nxp_login_history_header_row, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, so the view is not attached and is left for the caller to add.
        return (LoginHistoryHeaderRowBinding)ViewDataBinding.inflateInternal(inflater, LayoutResources.nxp_login_history_header_row, null, false, bindingComponent);
    }
    public static LoginHistoryHeaderRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LoginHistoryHeaderRowBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from the header row layout instead of inflating a new one.
        return (LoginHistoryHeaderRowBinding)bind(bindingComponent, view, LayoutResources.nxp_login_history_header_row);
    }
}
