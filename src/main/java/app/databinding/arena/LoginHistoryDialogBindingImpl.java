/*
 * Pushes the login history dialog's variables into its views. Each setter stores its value, sets a
 * bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * under the object lock and refreshes only the views whose inputs changed. The two observable
 * variables are also registered as listened fields, so a change inside them reaches onFieldChange
 * and sets the same bits. Clicks on the three buttons and the progress frame go through
 * ClickCallback objects into _internalCallbackOnClick, which forwards them to the current
 * onClickListener.
 */
package app.databinding.arena;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter;
import kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter;
import kr.co.callalin.toy.android.ui.generated.callback.ClickCallback;
import app.arena.resource.BindingVariables;
import app.res.IdResources;

public class LoginHistoryDialogBindingImpl extends LoginHistoryDialogBinding implements ClickCallback.Callback  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views that have ids but no binding expressions are mapped by id; 7 and 8 are their slots
        // in the bindings array that the constructor reads.
        sViewsWithIds.put(IdResources.flHistory, 7);
        sViewsWithIds.put(IdResources.llButton, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Bits: 0x1 isEmailInfoShown, 0x2 orientation, 0x4 loginHistoryAlertType, 0x8 onClickListener,
     * 0x10 full rebind. The starting -1 is replaced with 0x10 when the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    /**
     * Each callback carries the source id that _internalCallbackOnClick switches on: 1 back, 2
     * cancel, 3 confirm, 4 progress.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;

    public LoginHistoryDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 9 views: index 0 is the root, 1 to 6 are found by tag, and
        // 7 and 8 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LoginHistoryDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: slot 0 for isEmailInfoShown and slot 1 for
        // orientation, matching the updateRegistration calls and the onFieldChange cases.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.btBack.setTag(null);
        this.btCancel.setTag(null);
        this.btConfirm.setTag(null);
        this.flProgress.setTag(null);
        this.llDialog.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding can return it for
        // that root.
        setRootTag(root);
        mCallback2 = new ClickCallback(this, 2);
        mCallback4 = new ClickCallback(this, 4);
        mCallback3 = new ClickCallback(this, 3);
        mCallback1 = new ClickCallback(this, 1);
        // The first pass must set everything, including the click listeners and title, which are
        // only applied when the 0x10 bit is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, because a full rebind already covers every
                // other bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter or observable change has not yet been applied by
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown variable id returns false so the caller knows this layout lacks it; a value
        // of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BindingVariables.isEmailInfoShown == variableId) {
            setIsEmailInfoShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BindingVariables.loginHistoryAlertType == variableId) {
            setLoginHistoryAlertType((NXPLoginHistoryAlertType) variable);
        }
        else if (BindingVariables.onClickListener == variableId) {
            setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
        }
        else if (BindingVariables.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmailInfoShown(@Nullable androidx.databinding.ObservableBoolean IsEmailInfoShown) {
        // Moves the listener in slot 0 from any previous observable to this one, so later changes
        // inside it arrive through onFieldChange.
        updateRegistration(0, IsEmailInfoShown);
        this.isEmailInfoShown = IsEmailInfoShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.isEmailInfoShown);
        super.requestRebind();
    }
    @Override
    public void setLoginHistoryAlertType(@Nullable NXPLoginHistoryAlertType LoginHistoryAlertType) {
        // A plain value, not observable, so nothing is registered and only this setter can signal
        // a change.
        this.loginHistoryAlertType = LoginHistoryAlertType;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.loginHistoryAlertType);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener) {
        // Clicks read this field at the moment they happen, so a new listener takes effect on the
        // next click.
        this.onClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Same registration as for isEmailInfoShown, but in slot 1.
        updateRegistration(1, Orientation);
        this.orientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true asks the base class to schedule a rebind; slots other than 0 and 1 return
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailInfoShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailInfoShown(androidx.databinding.ObservableBoolean IsEmailInfoShown, int fieldId) {
        // Only _all counts as a change; any other property id reported by these single-value
        // observables is ignored.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a setter that runs during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The locals give a stable snapshot even if a setter replaces a field during the pass.
        androidx.databinding.ObservableBoolean isEmailInfoShown = this.isEmailInfoShown;
        NXPLoginHistoryAlertType loginHistoryAlertType = this.loginHistoryAlertType;
        androidx.databinding.ObservableInt orientation = this.orientation;

        boolean isEmailInfoShownBooleanGet = false;
        java.lang.String titleString = null;
        float titleTopMargin = 0f;
        float dialogMaxHeight = 0f;
        float dialogMaxWidth = 0f;
        float titleMinWidth = 0f;

        // 0x15 is 0x1 | 0x4 | 0x10: the email flag is needed whenever the button attributes below
        // are recomputed, even if only the alert type changed. A null observable leaves it false.
        if ((dirtyFlags & 0x15L) != 0) {
            if (isEmailInfoShown != null) {
                isEmailInfoShownBooleanGet = isEmailInfoShown.get();
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The title depends on no variable, so it is looked up only on a full pass, through
            // the locale manager rather than plain resources.
            titleString = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_check);
        }
        // 0x12 is 0x2 | 0x10. A null observable counts as 0, which is not 1, so the landscape
        // dimensions are used; for example get() returning 2 also picks every landscape value.
        if ((dirtyFlags & 0x12L) != 0) {
            int orientationIntGet = 0;
            if (orientation != null) {
                orientationIntGet = orientation.get();
            }
            // 1 is Configuration.ORIENTATION_PORTRAIT
            boolean isPortrait = orientationIntGet == 1;
            dirtyFlags |= isPortrait ? 0x1540L : 0xaa0L;

            titleTopMargin = tvTitle.getResources().getDimension(isPortrait
                    ? R.dimen.np_login_history_dialog_title_top_margin_portrait
                    : R.dimen.np_login_history_dialog_title_top_margin_landscape);
            dialogMaxHeight = llDialog.getResources().getDimension(isPortrait
                    ? R.dimen.np_login_history_dialog_max_height_portrait
                    : R.dimen.np_login_history_dialog_max_height_landscape);
            // This width becomes llDialog's maximum width; the same dimension is reused below as
            // the title's minimum width.
            dialogMaxWidth = isPortrait
                    ? llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_portrait)
                    : llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_landscape);
            titleMinWidth = tvTitle.getResources().getDimension(isPortrait
                    ? R.dimen.np_login_history_dialog_max_width_portrait
                    : R.dimen.np_login_history_dialog_max_width_landscape);
        }
        // Listeners are attached only on a full pass; they need no refresh because they read
        // onClickListener at click time.
        if ((dirtyFlags & 0x10L) != 0) {
            this.btBack.setOnClickListener(mCallback1);
            this.btCancel.setOnClickListener(mCallback2);
            this.btConfirm.setOnClickListener(mCallback3);
            this.flProgress.setOnClickListener(mCallback4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, titleString);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Each button gets the same alert type and email flag, and the adapter decides per
            // button what to show; a null alert type is passed on unchanged.
            NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btBack, loginHistoryAlertType, isEmailInfoShownBooleanGet);
            NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btCancel, loginHistoryAlertType, isEmailInfoShownBooleanGet);
            NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btConfirm, loginHistoryAlertType, isEmailInfoShownBooleanGet);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // Width and height come from the same orientation branch, so they always belong to one
            // orientation.
            NXPUIBindingAdapter.setFlexibleConstraintMaxSize(this.llDialog, dialogMaxWidth, dialogMaxHeight);
            NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.tvTitle, titleTopMargin);
            NXPUIBindingAdapter.setFlexibleMinWidth(this.tvTitle, titleMinWidth);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;
                boolean onClickListenerJavaLangObjectNull = false;

                // With a null listener the click is ignored; otherwise the listener receives the
                // view the click came from.
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(this.btBack);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;
                boolean onClickListenerJavaLangObjectNull = false;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(this.btCancel);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;
                boolean onClickListenerJavaLangObjectNull = false;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(this.btConfirm);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;
                boolean onClickListenerJavaLangObjectNull = false;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    // The progress frame takes clicks as well, and they reach the listener the
                    // same way a button's do.
                    onClickListener.onClick(this.flProgress);
                }
                break;
            }
        }
    }
}
