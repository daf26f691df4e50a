/*
 * Binds a login-history footer: a constraint layout holding a description text and a tappable
 * account-email-info text. Setters store a variable, set its bit in mDirtyFlags and request a
 * rebind. The two observables (isEmailShown, orientation) are also registered, so their changes
 * reach onFieldChange, which sets the same bits. executeBindings later takes and clears the bits
 * and updates only the views whose masks match: orientation drives padding and constraints,
 * isNoData and isEmailShown drive the description and the info text's visibility, and a full
 * rebind loads the localized HTML text and the click listener.
 */
package app.databinding.arena;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.callalin.platform.ui.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter;
import kr.co.callalin.toy.android.ui.generated.callback.ClickCallback;

import app.arena.resource.BindingVariables;

/**
 * Implements ClickCallback.Callback so the one click callback made in the constructor routes taps
 * back into _internalCallbackOnClick.
 */
public class LoginHistoryFooterBindingImpl extends LoginHistoryFooterRowBinding implements ClickCallback.Callback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no views looked up by ID, so mapBindings finds every bound view
        // by its binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    @Nullable
    private final View.OnClickListener mShowAccountEmailInfoCallback;

    public LoginHistoryFooterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: index 0 is the root constraint layout, and 1 and 2 are the two text views,
        // in the order the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LoginHistoryFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots, matching updateRegistration indexes 0
        // (isEmailShown) and 1 (orientation).
        super(bindingComponent, root, 2
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears the view tags now that mapBindings has matched each view to its slot.
        this.clFooter.setTag(null);
        this.tvBottomDescription.setTag(null);
        this.tvShowAccountEmailInfo.setTag(null);
        // Stores this binding on the root view so a later bind or lookup on the same root returns
        // it.
        setRootTag(root);
        // listeners
        mShowAccountEmailInfoCallback = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 is part of every mask executeBindings tests (0x19,
                // 0x12 and 0x10), so this bit alone makes every branch run, and any
                // single-variable bits would add nothing.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare, so the caller can tell that the
        // value was ignored.
        boolean variableSet = true;
        if (BindingVariables.isEmailShown == variableId) {
            setIsEmailShown((ObservableBoolean) variable);
        }
        else if (BindingVariables.onClickShowAccountEmailInfo == variableId) {
            setOnClickShowAccountEmailInfo((View.OnClickListener) variable);
        }
        else if (BindingVariables.orientation == variableId) {
            setOrientation((ObservableInt) variable);
        }
        else if (BindingVariables.isNoData == variableId) {
            // The cast value is unboxed into setIsNoData's boolean parameter, so passing null here
            // throws NullPointerException.
            setIsNoData((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmailShown(@Nullable ObservableBoolean IsEmailShown) {
        // Slot 0 subscribes to the new observable in place of the old one, so later set() calls on
        // it arrive at onFieldChange with localFieldId 0.
        updateRegistration(0, IsEmailShown);
        this.isEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.isEmailShown);
        super.requestRebind();
    }
    @Override
    public void setOnClickShowAccountEmailInfo(@Nullable View.OnClickListener OnClickShowAccountEmailInfo) {
        // Not registered as an observable, because the listener is read at tap time in
        // _internalCallbackOnClick. executeBindings never tests bit 0x4 on its own, so swapping
        // listeners changes no view.
        this.onClickShowAccountEmailInfo = OnClickShowAccountEmailInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.onClickShowAccountEmailInfo);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable ObservableInt Orientation) {
        updateRegistration(1, Orientation);
        this.orientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.orientation);
        super.requestRebind();
    }
    @Override
    public void setIsNoData(boolean IsNoData) {
        // A plain boolean, so a change is seen only through this setter, unlike the two observable
        // variables.
        this.isNoData = IsNoData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.isNoData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; any other slot reports no change.
        if (localFieldId == 0) {
            return onChangeIsEmailShown((ObservableBoolean) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeOrientation((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(ObservableBoolean IsEmailShown, int fieldId) {
        // Only a whole-object change (_all) marks the bit. Returning true tells the base class to
        // schedule a rebind; any other fieldId returns false and is ignored.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(ObservableInt Orientation, int fieldId) {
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
            // Copying and clearing under the lock means a setter that runs during this pass sets a
            // fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean IsEmailShown = this.isEmailShown;
        ObservableInt Orientation = this.orientation;
        boolean isNoData = this.isNoData;
        boolean isEmailShownValue = false;
        Spanned showAccountEmailInfoText = null;
        int orientationValue = 0;
        boolean isPortrait = false;
        float clFooterPaddingTop = 0;
        float clFooterPaddingBottom = 0;
        boolean hideShowAccountEmailInfo = false;
        int tvShowAccountEmailInfoVisibility = 0;

        // Mask 0x19 covers isEmailShown (0x1), isNoData (0x8) and full rebind (0x10). A null
        // observable leaves isEmailShownValue false.
        if ((dirtyFlags & 0x19L) != 0) {
                if((dirtyFlags & 0x19L) != 0) {
                    if(isNoData) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                if (IsEmailShown != null) {
                    // read isEmailShown.get()
                    isEmailShownValue = IsEmailShown.get();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Loaded only on a full rebind: the string is looked up through NXToyLocaleManager
            // with the root's context and parsed as HTML, so a change to a single variable does
            // not re-read it.
            showAccountEmailInfoText = Html.fromHtml(NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_show_account_email_info));
        }
        // Mask 0x12 covers orientation (0x2) and full rebind. A null orientation keeps
        // orientationValue 0, which selects the landscape dimensions; only the value 1 selects
        // portrait.
        if ((dirtyFlags & 0x12L) != 0) {
                if (Orientation != null) {
                    // read orientation.get()
                    orientationValue = Orientation.get();
                }

                // orientation value 1 is portrait
                isPortrait = orientationValue == 1;
            if((dirtyFlags & 0x12L) != 0) {
                if(isPortrait) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }

                // read isPortrait ? @dimen/np_login_history_footer_bottom_padding_portrait : @dimen/np_login_history_footer_bottom_padding_landscape
                clFooterPaddingBottom = isPortrait ? (this.clFooter.getResources().getDimension(R.dimen.np_login_history_footer_bottom_padding_portrait)) : (this.clFooter.getResources().getDimension(R.dimen.np_login_history_footer_bottom_padding_landscape));

                // read isPortrait ? @dimen/np_login_history_footer_top_padding_portrait : @dimen/np_login_history_footer_top_padding_landscape
                clFooterPaddingTop = this.clFooter.getResources().getDimension(isPortrait ? (R.dimen.np_login_history_footer_top_padding_portrait) : (R.dimen.np_login_history_footer_top_padding_landscape));
        }
        // Worked values: isNoData true gives GONE whatever isEmailShown holds; isNoData false with
        // isEmailShown true gives GONE; both false gives VISIBLE.
        if ((dirtyFlags & 0x19L) != 0) {
                // read isNoData ? true : isEmailShown.get()
                hideShowAccountEmailInfo = isNoData ? true : isEmailShownValue;
            if((dirtyFlags & 0x19L) != 0) {
                if(hideShowAccountEmailInfo) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read hideShowAccountEmailInfo ? View.GONE : View.VISIBLE
                tvShowAccountEmailInfoVisibility = ((hideShowAccountEmailInfo) ? (View.GONE) : (View.VISIBLE));
        }
        // Both text views are constrained by the same orientation value as the padding, so all
        // three change together.
        if ((dirtyFlags & 0x12L) != 0) {
            ViewBindingAdapter.setPaddingTop(this.clFooter, clFooterPaddingTop);
            ViewBindingAdapter.setPaddingBottom(this.clFooter, clFooterPaddingBottom);
            NXPLoginHistoryUIBindingAdapter.setConstraintByOrientation(this.tvBottomDescription, orientationValue);
            NXPLoginHistoryUIBindingAdapter.setConstraintByOrientation(this.tvShowAccountEmailInfo, orientationValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The footer passes false as the last argument, whereas the header row binding passes
            // true to the same adapter.
            NXPLoginHistoryUIBindingAdapter.setLoginHistoryListViewDescriptionText(this.tvBottomDescription, isEmailShownValue, isNoData, false);
            this.tvShowAccountEmailInfo.setVisibility(tvShowAccountEmailInfoVisibility);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Attached on each full rebind; the callback forwards to whichever listener is current
            // at tap time.
            this.tvShowAccountEmailInfo.setOnClickListener(mShowAccountEmailInfoCallback);
            TextViewBindingAdapter.setText(this.tvShowAccountEmailInfo, showAccountEmailInfoText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // onClickShowAccountEmailInfo
        View.OnClickListener onClickShowAccountEmailInfo = this.onClickShowAccountEmailInfo;
        // onClickShowAccountEmailInfo != null
        boolean onClickShowAccountEmailInfoNotNull = false;

        // With no listener set, a tap does nothing. The listener receives tvShowAccountEmailInfo
        // rather than callbackArg_0, and sourceId is not checked because this class creates only
        // one callback (id 1).
        onClickShowAccountEmailInfoNotNull = (onClickShowAccountEmailInfo) != (null);
        if (onClickShowAccountEmailInfoNotNull) {
            onClickShowAccountEmailInfo.onClick(this.tvShowAccountEmailInfo);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isEmailShown
        flag 1 (0x2L): orientation
        flag 2 (0x4L): onClickShowAccountEmailInfo
        flag 3 (0x8L): isNoData
        flag 4 (0x10L): full rebind
        higher flags: branch results
    flag mapping end*/
}
