/*
 * Binds a login-history screen layout to its variables using Android data binding. Each setter
 * stores its value, sets one bit in mDirtyFlags, notifies the property change and requests a
 * rebind. The two observable variables, exposure state and orientation, are also registered, so
 * their later changes set the same bits through onFieldChange. executeBindings takes a snapshot of
 * the flags under the lock, clears them, and then applies only the view updates whose bits are
 * set; the 0x200 bit from invalidateAll forces every update, including one-time listener and
 * localized text setup. Clicks go through five ClickCallback listeners whose source ids
 * _internalCallbackOnClick maps back to a view before forwarding to onClickListener.
 */
package app.databinding.arena;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.BindingVariables;
import app.res.IdResources;
import com.callalin.platform.ui.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter;
import kr.co.callalin.toy.android.ui.generated.callback.ClickCallback;

public class LoginHistoryBinding extends UserInfoBinding implements ClickCallback.Callback {

    /**
     * The layout includes no other binding layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to fixed indexes 15–19 of the 20-slot array that mapBindings fills, so the
     * constructor can read, for example, backBtn from bindings[15].
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(IdResources.backBtn, 15);
        sViewsWithIds.put(IdResources.divider1, 16);
        sViewsWithIds.put(IdResources.divider3, 17);
        sViewsWithIds.put(IdResources.divider4, 18);
        sViewsWithIds.put(IdResources.divider5, 19);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout boundRootLayout;
    /**
     * These views are held only by this class rather than by the superclass; they come from
     * bindings[12] and bindings[6].
     */
    private final android.widget.TextView boundDeleteLoginHistoryText;
    private final android.widget.TextView boundMemberCodeLabel;
    // listeners
    private final android.view.View.OnClickListener npaCodeClickListener;
    /**
     * Every listener is a ClickCallback built with a source id in the range 1–5, and
     * _internalCallbackOnClick switches on that id.
     */
    private final android.view.View.OnClickListener deleteLoginHistoryClickListener;
    private final android.view.View.OnClickListener closeClickListener;
    private final android.view.View.OnClickListener exposureClickListener;
    private final android.view.View.OnClickListener hintClickListener;

    /**
     * mapBindings walks the root view and fills a 20-element array; the index order must match
     * both sViewsWithIds and the casts in the private constructor.
     */
    public LoginHistoryBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private LoginHistoryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observable fields this binding may register; it matches the local
        // field ids 0 and 1 used in updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageButton) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageButton) bindings[2]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Switch) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Tags are cleared once mapBindings has located the views.
        this.btHint.setTag(null);
        this.btnDeleteLoginHistory.setTag(null);
        this.clProgress.setTag(null);
        this.closeBtn.setTag(null);
        this.divider2.setTag(null);
        this.loginHistoryLayout.setTag(null);
        this.loginText.setTag(null);
        this.loginTypeIcon.setTag(null);
        // Index 0 of the array is the root ConstraintLayout of the layout.
        this.boundRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundRootLayout.setTag(null);
        this.boundDeleteLoginHistoryText = (android.widget.TextView) bindings[12];
        this.boundDeleteLoginHistoryText.setTag(null);
        this.boundMemberCodeLabel = (android.widget.TextView) bindings[6];
        this.boundMemberCodeLabel.setTag(null);
        this.switchLoginHistoryExposure.setTag(null);
        this.tvDeleteLoginHistory.setTag(null);
        this.tvTitle.setTag(null);
        this.tvUserNPACode.setTag(null);
        // Ties this binding to the root view so the binding can later be found from that view.
        setRootTag(root);
        // listeners
        npaCodeClickListener = new ClickCallback(this, 2);
        deleteLoginHistoryClickListener = new ClickCallback(this, 5);
        closeClickListener = new ClickCallback(this, 1);
        exposureClickListener = new ClickCallback(this, 4);
        hintClickListener = new ClickCallback(this, 3);
        // Sets the 0x200 bit, so the first executeBindings applies every view update and attaches
        // the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any other pending bits; that is harmless, because every
                // mask tested in executeBindings includes 0x200.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one set by an observable change, counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id this layout does not declare, so the caller can tell
        // that the value was ignored.
        boolean variableSet = true;
            if (BindingVariables.displayName == variableId) {
                setDisplayName((String) variable);
            }
            else if (BindingVariables.progressVisibility == variableId) {
                // The Integer is unboxed into an int parameter, so passing null here throws a
                // NullPointerException; the same holds for loginHistoryVisibility and loginType.
                setProgressVisibility((java.lang.Integer) variable);
            }
            else if (BindingVariables.loginHistoryVisibility == variableId) {
                setLoginHistoryVisibility((java.lang.Integer) variable);
            }
            else if (BindingVariables.onClickListener == variableId) {
                setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
            }
            else if (BindingVariables.loginType == variableId) {
                setLoginType((java.lang.Integer) variable);
            }
            else if (BindingVariables.loginHistoryExposureState == variableId) {
                setLoginHistoryExposureState((androidx.databinding.ObservableBoolean) variable);
            }
            else if (BindingVariables.title == variableId) {
                setTitle((java.lang.String) variable);
            }
            else if (BindingVariables.npaCode == variableId) {
                setNpaCode((android.text.Spanned) variable);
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
    public void setDisplayName(@Nullable String DisplayName) {
        // Every setter follows the same order: store the field, mark its bit under the lock,
        // notify observers, then schedule a rebind.
        this.displayName = DisplayName;
        synchronized(this) {
            // Bit 0x4 is tested only by mask 0x244, which refreshes loginText.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.displayName);
        super.requestRebind();
    }
    @Override
    public void setProgressVisibility(int ProgressVisibility) {
        this.progressVisibility = ProgressVisibility;
        synchronized(this) {
            // Bit 0x8 is tested by mask 0x208, which updates clProgress visibility.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.progressVisibility);
        super.requestRebind();
    }
    @Override
    public void setLoginHistoryVisibility(int LoginHistoryVisibility) {
        this.loginHistoryVisibility = LoginHistoryVisibility;
        synchronized(this) {
            // Bit 0x10 is tested by mask 0x210, which updates loginHistoryLayout visibility.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingVariables.loginHistoryVisibility);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener) {
        this.onClickListener = OnClickListener;
        synchronized(this) {
            // No mask in executeBindings tests 0x20; the click handler reads this.onClickListener
            // at click time, so a new listener applies to the next click without a rebind.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BindingVariables.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setLoginType(int LoginType) {
        this.loginType = LoginType;
        synchronized(this) {
            // Bit 0x40 appears in two masks: 0x244 for loginText and 0x240 for the login type
            // icon.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BindingVariables.loginType);
        super.requestRebind();
    }
    @Override
    public void setLoginHistoryExposureState(@Nullable androidx.databinding.ObservableBoolean LoginHistoryExposureState) {
        // Registering under local field id 0 replaces any earlier observable held in that slot;
        // later changes then arrive at onFieldChange as case 0.
        updateRegistration(0, LoginHistoryExposureState);
        this.loginHistoryExposureState = LoginHistoryExposureState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.loginHistoryExposureState);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            // Bit 0x80 is tested by mask 0x280, which sets tvTitle.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BindingVariables.title);
        super.requestRebind();
    }
    @Override
    public void setNpaCode(@Nullable android.text.Spanned NpaCode) {
        this.npaCode = NpaCode;
        synchronized(this) {
            // Bit 0x100 is tested by mask 0x300, which sets tvUserNPACode.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BindingVariables.npaCode);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Registers under local field id 1, which onFieldChange routes to onChangeOrientation.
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
        // localFieldId is the slot passed to updateRegistration, so slot 0 is the exposure state
        // and slot 1 is the orientation.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginHistoryExposureState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginHistoryExposureState(androidx.databinding.ObservableBoolean LoginHistoryExposureState, int fieldId) {
        // Only the _all field id marks the binding dirty. Returning true tells the base class to
        // schedule a rebind.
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
        // The snapshot and reset happen under the lock, so any setter that runs during binding
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String displayName = this.displayName;
        int progressVisibility = this.progressVisibility;
        int loginHistoryVisibility = this.loginHistoryVisibility;
        int loginType = this.loginType;
        androidx.databinding.ObservableBoolean loginHistoryExposureState = this.loginHistoryExposureState;
        java.lang.String title = this.title;
        android.text.Spanned npaCode = this.npaCode;
        androidx.databinding.ObservableInt orientation = this.orientation;
        boolean isPortrait = false;
        float dividerTopMargin = 0f;
        float iconTopMargin = 0f;
        boolean loginHistoryExposureStateGet = false;
        java.lang.String loginHistoryCheckText = null;
        java.lang.String loginHistoryDeleteText = null;
        java.lang.String memberCodeLabelText = null;

        // Mask 0x201 means the exposure state changed or a full rebind is pending; a null state
        // leaves the value false, so the switch shows as unchecked.
        if ((dirtyFlags & 0x201L) != 0) {
            if (loginHistoryExposureState != null) {
                loginHistoryExposureStateGet = loginHistoryExposureState.get();
            }
        }
        // A null orientation reads as 0 and so gets the landscape margins; only a value of exactly
        // 1 selects portrait.
        if ((dirtyFlags & 0x202L) != 0) {
            // orientation value 1 selects the portrait margins
            isPortrait = (orientation != null ? orientation.get() : 0) == 1;
            if((dirtyFlags & 0x202L) != 0) {
                if(isPortrait) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x400L;
                }
            }

                // Example: when orientation.get() is 1, both margins come from the _portrait
                // dimensions; when it is 2 or the orientation is null, both come from the
                // _landscape dimensions.
                dividerTopMargin = isPortrait ? divider2.getResources().getDimension(R.dimen.np_my_account_info_login_type_bottom_margin_portrait) : divider2.getResources().getDimension(R.dimen.np_my_account_info_login_type_bottom_margin_landscape);
                iconTopMargin = isPortrait ? loginTypeIcon.getResources().getDimension(R.dimen.np_my_account_info_login_type_top_margin_portrait) : loginTypeIcon.getResources().getDimension(R.dimen.np_my_account_info_login_type_top_margin_landscape);
        }
        // The localized strings are looked up only on a full rebind, so later locale changes do
        // not reach these texts until invalidateAll runs.
        if ((dirtyFlags & 0x200L) != 0) {
                loginHistoryCheckText = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_check);
                loginHistoryDeleteText = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_delete);
                memberCodeLabelText = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_member_code_label);
        }
        // The listeners are final fields, so attaching them once, on a full rebind, is enough.
        if ((dirtyFlags & 0x200L) != 0) {
            this.btHint.setOnClickListener(hintClickListener);
            this.btnDeleteLoginHistory.setOnClickListener(deleteLoginHistoryClickListener);
            this.closeBtn.setOnClickListener(closeClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.boundDeleteLoginHistoryText, loginHistoryDeleteText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.boundMemberCodeLabel, memberCodeLabelText);
            this.switchLoginHistoryExposure.setOnClickListener(exposureClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDeleteLoginHistory, loginHistoryCheckText);
            this.tvUserNPACode.setOnClickListener(npaCodeClickListener);
        }
        // A change to progressVisibility alone updates only clProgress and no other view.
        if ((dirtyFlags & 0x208L) != 0) {
            this.clProgress.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            // Both margins are applied together, because they are derived from the same isPortrait
            // value.
            NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.divider2, dividerTopMargin);
            NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.loginTypeIcon, iconTopMargin);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            this.loginHistoryLayout.setVisibility(loginHistoryVisibility);
        }
        // loginText depends on both loginType and displayName, so a change to either one (0x40 or
        // 0x4) reapplies the text with the current values of both.
        if ((dirtyFlags & 0x244L) != 0) {
            NXPUIBindingAdapter.setTextWithLoginType(this.loginText, loginType, displayName);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            NXPUIBindingAdapter.setAuthProviderIcon(this.loginTypeIcon, loginType);
        }
        // The switch is checked or unchecked from the value read earlier, which is false when the
        // exposure state is null.
        if ((dirtyFlags & 0x201L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchLoginHistoryExposure, loginHistoryExposureStateGet);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
        // The Spanned value is passed through as is, so any styling it carries reaches
        // tvUserNPACode.
        if ((dirtyFlags & 0x300L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserNPACode, npaCode);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the ClickCallback when it was built. Each case passes its
        // own fixed view to the listener rather than callbackArg_0, and when onClickListener is
        // null the click is ignored.
        switch(sourceId) {
            case 1: {
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // onClickListener
                com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {

                    onClickListener.onClick(closeBtn);
                }
                break;
            }
            case 2: {
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // onClickListener
                com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {

                    onClickListener.onClick(tvUserNPACode);
                }
                break;
            }
            case 3: {
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // onClickListener
                com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {

                    onClickListener.onClick(btHint);
                }
                break;
            }
            case 4: {
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // onClickListener
                com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {

                    onClickListener.onClick(switchLoginHistoryExposure);
                }
                break;
            }
            case 5: {
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // onClickListener
                com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {

                    // Case 5 forwards btnDeleteLoginHistory; a sourceId outside 1–5 matches no
                    // case and does nothing.
                    onClickListener.onClick(btnDeleteLoginHistory);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: loginHistoryExposureState
        0x2L: orientation
        0x4L: displayName
        0x8L: progressVisibility
        0x10L: loginHistoryVisibility
        0x20L: onClickListener
        0x40L: loginType
        0x80L: title
        0x100L: npaCode
        0x200L: full rebind
        0x400L - 0x2000L: orientation branches
    */
}
