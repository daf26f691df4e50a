/*
 * Implements the header row binding. It maps the row's views, then in executeBindings turns
 * isEmailShown, isNoData and orientation into the email column's visibility, the header
 * description text, the header line's top margin and the header's top padding. The column titles
 * for date, email and verification type are fetched from NXToyLocaleManager only on a full rebind.
 * Setters and observable callbacks set bits in mDirtyFlags, and executeBindings consumes them,
 * updating only the views whose masks match.
 */
package app.databinding.arena;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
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
import kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter;

import app.arena.resource.BindingVariables;
import app.res.IdResources;

public class LoginHistoryHeaderRowBindingImpl extends LoginHistoryHeaderRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // llDataInfo is found by its view ID rather than by a tag and placed in slot 7, the last
        // of the eight slots mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdResources.llDataInfo, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout mRootView;

    public LoginHistoryHeaderRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 is the root constraint layout, 1 to 6 are the tagged views, and 7 is
        // llDataInfo from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LoginHistoryHeaderRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order. The base constructor takes headerLine,
        // llDataInfo, llHeader, tvDate, tvEmail, tvHeader, tvType, so each cast picks the slot
        // holding that view (for example, headerLine is slot 3).
        super(bindingComponent, root, 2
            , (View) bindings[3]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            );
        // Only the tagged views have their tags cleared; llDataInfo, found by ID, is left as is.
        this.headerLine.setTag(null);
        this.llHeader.setTag(null);
        // The root is kept in this class because the base class exposes no field for it.
        this.mRootView = (ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        this.tvDate.setTag(null);
        this.tvEmail.setTag(null);
        this.tvHeader.setTag(null);
        this.tvType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of masks 0xd, 0x9 and 0xa, so this bit alone makes every branch of
                // executeBindings run.
                mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        if (BindingVariables.isEmailShown == variableId) {
            setIsEmailShown((ObservableBoolean) variable);
        }
        else if (BindingVariables.orientation == variableId) {
            setOrientation((ObservableInt) variable);
        }
        else if (BindingVariables.isNoData == variableId) {
            // Unboxed into a boolean parameter, so a null value throws NullPointerException.
            setIsNoData((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmailShown(@Nullable ObservableBoolean IsEmailShown) {
        // Slot 0 subscribes to the observable, so its later changes arrive at onFieldChange with
        // localFieldId 0.
        updateRegistration(0, IsEmailShown);
        this.isEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.isEmailShown);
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
        // A plain boolean, seen only through this setter; it sets bit 0x4, which masks 0xd tests.
        this.isNoData = IsNoData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.isNoData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return onChangeIsEmailShown((ObservableBoolean) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeOrientation((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(ObservableBoolean IsEmailShown, int fieldId) {
        // Only a whole-object change marks the bit; returning true makes the base class schedule a
        // rebind.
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
            // Taking and clearing the bits under the lock lets a concurrent setter set a new bit
            // and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean IsEmailShown = this.isEmailShown;
        String emailInfoText = null;
        String lastAccessDateText = null;
        boolean isEmailShownValue = false;
        boolean isNoData = this.isNoData;
        int tvEmailVisibility = 0;
        String verificationTypeText = null;
        ObservableInt Orientation = this.orientation;
        int orientationValue = 0;
        boolean isPortrait = false;
        float headerLineTopMargin = 0;
        float llHeaderPaddingTop = 0;


        // Mask 0xd covers isEmailShown, isNoData and full rebind. isEmailShown is read here
        // because the header text at the end needs it even when only isNoData changed.
        if ((dirtyFlags & 0xdL) != 0) {
                if (IsEmailShown != null) {
                    // read isEmailShown.get()
                    isEmailShownValue = IsEmailShown.get();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(isEmailShownValue) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read isEmailShown.get() ? View.VISIBLE : View.GONE
                tvEmailVisibility = (((dirtyFlags & 0x9L) != 0 && !isEmailShownValue) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The three column titles are looked up once per full rebind through
            // NXToyLocaleManager with the root's context.
            emailInfoText = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_email_info);
            lastAccessDateText = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_last_access_date);
            verificationTypeText = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_verification_type);
        }
        // Mask 0xa covers orientation and full rebind. A null orientation leaves 0, which selects
        // the landscape dimensions; only the value 1 selects portrait.
        if ((dirtyFlags & 0xaL) != 0) {
                if (Orientation != null) {
                    // read orientation.get()
                    orientationValue = Orientation.get();
                }

                // orientation value 1 is portrait
                isPortrait = orientationValue == 1;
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

                // read isPortrait ? @dimen/np_login_history_list_headerline_top_margin_portrait : @dimen/np_login_history_list_headerline_top_margin_landscape
                headerLineTopMargin = this.headerLine.getResources().getDimension(isPortrait ? (R.dimen.np_login_history_list_headerline_top_margin_portrait) : (R.dimen.np_login_history_list_headerline_top_margin_landscape));

                // read isPortrait ? @dimen/np_login_history_list_header_top_padding_portrait : @dimen/np_login_history_list_header_top_padding_landscape
                llHeaderPaddingTop = isPortrait ? (this.llHeader.getResources().getDimension(R.dimen.np_login_history_list_header_top_padding_portrait)) : (this.llHeader.getResources().getDimension(R.dimen.np_login_history_list_header_top_padding_landscape));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The header line's margin is set through NXPUIBindingAdapter, while the padding uses
            // the stock ViewBindingAdapter.
            NXPUIBindingAdapter.setFlexibleLinearTopMargin(this.headerLine, headerLineTopMargin);
            ViewBindingAdapter.setPaddingTop(this.llHeader, llHeaderPaddingTop);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setText(this.tvDate, lastAccessDateText);
            TextViewBindingAdapter.setText(this.tvEmail, emailInfoText);
            TextViewBindingAdapter.setText(this.tvType, verificationTypeText);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.tvEmail.setVisibility(tvEmailVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Passes true as the last argument, where the footer binding passes false to the same
            // adapter. Runs whenever isEmailShown, isNoData or full rebind is dirty.
            NXPLoginHistoryUIBindingAdapter.setLoginHistoryListViewDescriptionText(this.tvHeader, isEmailShownValue, isNoData, true);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isEmailShown
        flag 1 (0x2L): orientation
        flag 2 (0x4L): isNoData
        flag 3 (0x8L): full rebind
        higher flags: branch results
    flag mapping end*/
}
