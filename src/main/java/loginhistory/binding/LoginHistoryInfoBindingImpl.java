/*
 * Binds one login-history info layout. A full rebind fills the date, email and verification-type
 * labels with localized strings. Later passes update the email label's visibility, the header
 * description and the orientation-dependent header spacing from three bound variables. Setters and
 * observable callbacks only set bits in mDirtyFlags and request a rebind. executeBindings then
 * snapshots and clears those bits and touches only the views whose inputs changed.
 */
package loginhistory.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter;
import kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter;

public class LoginHistoryInfoBindingImpl extends LoginHistoryInfoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // llDataInfo carries no binding expressions, so it is found by its id and placed in slot 7
        // of the bindings array.
        sViewsWithIds.put(ResourceIds.ViewIds.llDataInfo, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // View Counts
    private static final int NUM_BINDINGS = 8;
    public LoginHistoryInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns 8 slots: 0 is the root, 1 to 6 are
        // the tagged views and 7 is llDataInfo.
        this(bindingComponent, root, mapBindings(bindingComponent, root, NUM_BINDINGS, sIncludes, sViewsWithIds));
    }
    private LoginHistoryInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 reserves observable slots 0 (isEmailShown) and 1 (orientation). Each
        // bindings index must match the slot that mapBindings used; for example, index 3 is
        // headerLine.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.headerLine.setTag(null);
        this.llHeader.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvDate.setTag(null);
        this.tvEmail.setTag(null);
        this.tvHeader.setTag(null);
        this.tvType.setTag(null);
        setRootTag(root);
        // Queues the first pass, replacing the initial all-ones flag value with the full-rebind
        // bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone already covers every other bit: each
                // mask tested in executeBindings (0x9, 0xa, 0xd) includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (ResourceIds.VariableIds.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (ResourceIds.VariableIds.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (ResourceIds.VariableIds.isNoData == variableId) {
            // The value is unboxed into setIsNoData's boolean parameter, so null here throws
            // NullPointerException, and a value of any other type throws ClassCastException.
            setIsNoData((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
        // Moves listener slot 0 to this observable, so its later set() calls reach onFieldChange
        // with localFieldId 0.
        updateRegistration(0, IsEmailShown);
        this.isEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(ResourceIds.VariableIds.isEmailShown);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        updateRegistration(1, Orientation);
        this.orientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(ResourceIds.VariableIds.orientation);
        super.requestRebind();
    }
    @Override
    public void setIsNoData(boolean IsNoData) {
        // A plain boolean cannot notify, so it is not registered; this setter and bit 0x4 are the
        // only route from isNoData to the header text.
        this.isNoData = IsNoData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(ResourceIds.VariableIds.isNoData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true asks the base class
        // to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only the whole-object change id marks the flag; any other field id returns false and
        // causes no rebind.
        if (fieldId == ResourceIds.VariableIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        if (fieldId == ResourceIds.VariableIds._all) {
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
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean isEmailShownObservable = this.isEmailShown;
        ObservableInt orientation = this.orientation;
        boolean isNoData = this.isNoData;
        String stringResToyLoginHistoryStringEmailInfoTvEmailAndroidStringNpresLoginHistoryEmailInfo;
        String stringResToyLoginHistoryStringDateValue;
        String stringResToyLoginHistoryStringVerificationTypeTvTypeAndroidStringNpresLoginHistoryVerificationType;
        // The labels depend on no variable, so NXToyLocaleManager is queried only on a full
        // rebind. Otherwise the strings stay null, and their text setters below are skipped too.
        if ((dirtyFlags & 0x8L) != 0) {
            stringResToyLoginHistoryStringEmailInfoTvEmailAndroidStringNpresLoginHistoryEmailInfo = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(ResourceIds.StringIds.npres_login_history_email_info);
            stringResToyLoginHistoryStringDateValue = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(ResourceIds.StringIds.npres_login_history_last_access_date);
            stringResToyLoginHistoryStringVerificationTypeTvTypeAndroidStringNpresLoginHistoryVerificationType = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(ResourceIds.StringIds.npres_login_history_verification_type);
        }
        else {
            stringResToyLoginHistoryStringEmailInfoTvEmailAndroidStringNpresLoginHistoryEmailInfo = null;
            stringResToyLoginHistoryStringDateValue = null;
            stringResToyLoginHistoryStringVerificationTypeTvTypeAndroidStringNpresLoginHistoryVerificationType = null;
        }

        boolean isEmailShown;
        int tvEmailVisibility;
        // 0xd joins isEmailShown (0x1), isNoData (0x4) and full rebind (0x8), which are the cases
        // where tvHeader or tvEmail needs the current value; a null observable reads as false.
        if ((dirtyFlags & 0xdL) != 0) {
            if (isEmailShownObservable != null) {
                isEmailShown = isEmailShownObservable.get();
            }
            else {
                isEmailShown = false;
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(isEmailShown) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // Example: flags 0x1 with isEmailShown false give GONE. Flags 0x4 alone give VISIBLE,
            // but the 0x9 test below keeps that value from being applied.
            tvEmailVisibility = (dirtyFlags & 0x9L) != 0 && !isEmailShown ? View.GONE : View.VISIBLE;
        }
        else {
            isEmailShown = false;
            tvEmailVisibility = 0;
        }

        float headerLineTopMargin;
        float llHeaderTopPadding;
        if ((dirtyFlags & 0xaL) != 0) {
            // an orientation value of 1 means portrait
            boolean isPortrait = (orientation != null ? orientation.get() : 0) == 1;
            if((dirtyFlags & 0xaL) != 0) {
                if(isPortrait) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
            // getDimension returns pixels. This block runs only for an orientation change or a
            // full rebind (mask 0xa), so the zeros from the else branch are never applied.
            headerLineTopMargin = headerLine.getResources().getDimension(isPortrait ? ResourceIds.DimenIds.np_login_history_list_headerline_top_margin_portrait : ResourceIds.DimenIds.np_login_history_list_headerline_top_margin_landscape);
            llHeaderTopPadding = llHeader.getResources().getDimension(isPortrait ? ResourceIds.DimenIds.np_login_history_list_header_top_padding_portrait : ResourceIds.DimenIds.np_login_history_list_header_top_padding_landscape);
        }
        else {
            headerLineTopMargin = 0f;
            llHeaderTopPadding = 0f;
        }

        if ((dirtyFlags & 0xaL) != 0) {
            NXPUIBindingAdapter.setFlexibleLinearTopMargin(this.headerLine, headerLineTopMargin);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.llHeader, llHeaderTopPadding);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, stringResToyLoginHistoryStringDateValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmail, stringResToyLoginHistoryStringEmailInfoTvEmailAndroidStringNpresLoginHistoryEmailInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvType, stringResToyLoginHistoryStringVerificationTypeTvTypeAndroidStringNpresLoginHistoryVerificationType);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.tvEmail.setVisibility(tvEmailVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The description depends on both isEmailShown and isNoData, hence mask 0xd; the final
            // true is passed unchanged on every call.
            NXPLoginHistoryUIBindingAdapter.setLoginHistoryListViewDescriptionText(this.tvHeader, isEmailShown, isNoData, true);
        }
    }
    // dirty flag: 0x1 isEmailShown, 0x2 orientation, 0x4 isNoData, 0x8 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
