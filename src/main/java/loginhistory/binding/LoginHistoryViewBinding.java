/*
 * Declares the binding type for the login-history dialog layout. It holds eight view references
 * passed in by a subclass and four bindable variables: an ObservableBoolean for whether email info
 * is shown, an ObservableInt orientation, a click listener and an alert type. A concrete subclass
 * supplies the setters that store these variables, and the getters return the stored fields. Every
 * static inflate and bind overload targets nxp_login_history_view; the forms without a component
 * use DataBindingUtil's default one.
 */
package loginhistory.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

public abstract class LoginHistoryViewBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.Button btBack;
    @NonNull
    public final android.widget.Button btCancel;
    @NonNull
    public final android.widget.Button btConfirm;
    @NonNull
    public final android.widget.FrameLayout flHistory;
    @NonNull
    public final android.widget.FrameLayout flProgress;
    @NonNull
    public final android.widget.LinearLayout llButton;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout llDialog;
    @NonNull
    public final android.widget.TextView tvTitle;

    @Bindable
    protected ObservableBoolean isEmailInfoShown;
    @Bindable
    protected ObservableInt orientation;
    @Bindable
    protected NUIClickListener onClickListener;
    @Bindable
    protected NXPLoginHistoryAlertType loginHistoryAlertType;

    /**
     * Each view argument comes from the bindings array that a subclass builds, and
     * _localFieldCount sets how many observable listener slots are reserved.
     */
    protected LoginHistoryViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btBack
        , android.widget.Button btCancel
        , android.widget.Button btConfirm
        , android.widget.FrameLayout flHistory
        , android.widget.FrameLayout flProgress
        , android.widget.LinearLayout llButton
        , androidx.constraintlayout.widget.ConstraintLayout llDialog
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btBack = btBack;
        this.btCancel = btCancel;
        this.btConfirm = btConfirm;
        this.flHistory = flHistory;
        this.flProgress = flProgress;
        this.llButton = llButton;
        this.llDialog = llDialog;
        this.tvTitle = tvTitle;
    }

    /**
     * Each implementation must also assign the matching protected field, because the getters below
     * return only that field.
     */
    public abstract void setIsEmailInfoShown(@Nullable androidx.databinding.ObservableBoolean IsEmailInfoShown);
    public abstract void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation);
    public abstract void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener);
    public abstract void setLoginHistoryAlertType(@Nullable kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType LoginHistoryAlertType);

    @Nullable
    public ObservableBoolean getIsEmailInfoShown() {
        return isEmailInfoShown;
    }
    @Nullable
    public ObservableInt getOrientation() {
        return orientation;
    }
    @Nullable
    public NUIClickListener getOnClickListener() {
        return onClickListener;
    }
    @Nullable
    public NXPLoginHistoryAlertType getLoginHistoryAlertType() {
        return loginHistoryAlertType;
    }

    @NonNull
    public static LoginHistoryViewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
            return inflate(inflater,  androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LoginHistoryViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so no container layout params are applied
        // to the root view.
        return (LoginHistoryViewBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds.LayoutIds.nxp_login_history_view, null, false, bindingComponent);
    }

    @NonNull
    public static LoginHistoryViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,  androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LoginHistoryViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root, when given, supplies layout params for the inflated root and becomes its parent if
        // attachToRoot is true.
        return (LoginHistoryViewBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds.LayoutIds.nxp_login_history_view, root, attachToRoot, bindingComponent);
    }

    public static LoginHistoryViewBinding bind(@NonNull View view) {
            return bind(view,  androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginHistoryViewBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view that was already inflated; the cast assumes it came from
        // nxp_login_history_view.
        return (LoginHistoryViewBinding) ViewDataBinding.bind(bindingComponent, view, ResourceIds.LayoutIds.nxp_login_history_view);
    }
}
