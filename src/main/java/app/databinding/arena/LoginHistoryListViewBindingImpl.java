/*
 * Binds the login-history list layout: a root constraint layout holding a RecyclerView whose size
 * limits follow the orientation observable. On a full rebind it also installs a divider item
 * decoration. Setters and observable callbacks set bits in mDirtyFlags; executeBindings takes
 * them, reads orientation, picks portrait or landscape dimensions and passes them to
 * NXPUIBindingAdapter.
 */
package app.databinding.arena;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUIBindingAdapter;

import kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter;

import app.arena.resource.BindingVariables;

public class LoginHistoryListViewBindingImpl extends LoginHistoryListViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mRootView;

    public LoginHistoryListViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the root constraint layout and 1 is the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LoginHistoryListViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used by orientation at index 0.
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[1]
            );
        this.mRootView = (ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        this.rvLoginHistory.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is part of masks 0x2 and 0x3, so a full rebind runs both the decoration step
                // and the sizing step.
                mDirtyFlags = 0x2L;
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
        if (BindingVariables.orientation == variableId) {
            setOrientation((ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrientation(@Nullable ObservableInt Orientation) {
        // Slot 0 subscribes to the observable, so its later changes arrive at onFieldChange with
        // localFieldId 0.
        updateRegistration(0, Orientation);
        this.orientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return onChangeOrientation((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrientation(ObservableInt Orientation, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock lets a setter during this pass set a new
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableInt Orientation = this.orientation;
        // read @drawable/nxp_shape_list_divider on full rebind only
        int listDividerDrawable = (dirtyFlags & 0x2L) != 0 ? R.drawable.nxp_shape_list_divider : 0;
        float rvLoginHistoryMaxWidth = 0;
        float rvLoginHistoryMaxHeight = 0;
        float rvLoginHistoryMinHeight = 0;
        int orientationValue = 0;
        boolean isPortrait = false;


        // Mask 0x3 covers orientation and full rebind. Example: a null orientation or the value 0
        // gives isPortrait false, so all three sizes come from landscape dimensions; the value 1
        // selects portrait.
        if ((dirtyFlags & 0x3L) != 0) {
                if (Orientation != null) {
                    // read orientation.get()
                    orientationValue = Orientation.get();
                }

                // orientation value 1 is portrait
                isPortrait = orientationValue == 1;
            if((dirtyFlags & 0x3L) != 0) {
                if(isPortrait) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

                // read isPortrait ? @dimen/np_login_history_dialog_max_width_portrait : @dimen/np_login_history_dialog_max_width_landscape
                rvLoginHistoryMaxWidth = this.rvLoginHistory.getResources().getDimension(isPortrait ? (R.dimen.np_login_history_dialog_max_width_portrait) : (R.dimen.np_login_history_dialog_max_width_landscape));

                // read isPortrait ? @dimen/np_login_history_list_max_height_portrait : @dimen/np_login_history_list_max_height_landscape
                rvLoginHistoryMaxHeight = this.rvLoginHistory.getResources().getDimension(isPortrait ? (R.dimen.np_login_history_list_max_height_portrait) : (R.dimen.np_login_history_list_max_height_landscape));

                // read isPortrait ? @dimen/np_login_history_list_min_height_portrait : @dimen/np_login_history_list_min_height_landscape
                Resources resources;
                // Both branches use the same Resources; only the dimension id depends on
                // orientation.
                int minHeightDimen;
                if (isPortrait) {
                    resources = this.rvLoginHistory.getResources();
                    minHeightDimen = R.dimen.np_login_history_list_min_height_portrait;
                } else {
                    resources = this.rvLoginHistory.getResources();
                    minHeightDimen = R.dimen.np_login_history_list_min_height_landscape;
                }
                rvLoginHistoryMinHeight = resources.getDimension(minHeightDimen);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Runs only on a full rebind, so an orientation change keeps the decoration already
            // installed; the false is passed to NUIBindingAdapter unchanged.
            NUIBindingAdapter.setItemDecoration(this.rvLoginHistory, listDividerDrawable, false);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            NXPUIBindingAdapter.setFlexibleConstraintMaxSize(this.rvLoginHistory, rvLoginHistoryMaxWidth, rvLoginHistoryMaxHeight);
            // Minimum width is fixed at 0, so only the minimum height follows orientation, while
            // the maximums vary in both width and height.
            NXPUIBindingAdapter.setFlexibleConstraintMinSize(this.rvLoginHistory, 0.0F, rvLoginHistoryMinHeight);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): orientation
        flag 1 (0x2L): full rebind
        higher flags: branch results
    flag mapping end*/
}
