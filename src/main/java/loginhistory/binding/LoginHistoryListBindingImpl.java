/*
 * Binds the login-history list layout. A full rebind adds a divider item decoration to the
 * RecyclerView. A full rebind or an orientation change sets the RecyclerView's maximum width and
 * height and its minimum height from portrait or landscape dimensions. The orientation observable
 * uses listener slot 0; like the setter, it only sets bit 0x1 and requests a rebind, and
 * executeBindings later reads and clears the flags and applies just what they cover.
 */
package loginhistory.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableInt;

public class LoginHistoryListBindingImpl extends LoginHistoryListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No untagged views are captured, so mapBindings fills only the tagged slots: 0 is the
        // root and 1 is the RecyclerView.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // View Counts
    private static final int NUM_BINDINGS = 2;
    public LoginHistoryListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, NUM_BINDINGS, sIncludes, sViewsWithIds));
    }
    private LoginHistoryListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 reserves the single observable listener slot, which orientation uses.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvLoginHistory.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone marks a full rebind; both masks tested in executeBindings (0x2 and
                // 0x3) include it.
                mDirtyFlags = 0x2L;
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
        if (ResourceIds.VariableIds.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Moves listener slot 0 to the new observable, so its later set() calls arrive at
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Orientation);
        this.orientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(ResourceIds.VariableIds.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        // Only the whole-object change id counts; any other field id leaves the flags alone and
        // returns false, so no rebind is requested.
        if (fieldId == ResourceIds.VariableIds._all) {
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
            // Reading and clearing under the lock means a change made during binding sets new bits
            // and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableInt orientation = this.orientation;
        // The divider resource is needed only on a full rebind. The 0 used otherwise is never
        // applied, because the decoration call shares the same 0x2 test.
        int rvLoginHistoryDivider = (dirtyFlags & 0x2L) != 0 ? ResourceIds.DrawableIds.nxp_shape_list_divider : 0;
        float maxWidth;
        float maxHeight;
        float minHeight;

        if ((dirtyFlags & 0x3L) != 0) {
            // an orientation value of 1 means portrait
            boolean isPortrait = (orientation != null ? orientation.get() : 0) == 1;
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
            // Mask 0x3 means an orientation change (0x1) or a full rebind (0x2); getDimension
            // returns pixel values from the RecyclerView's resources.
            maxWidth = rvLoginHistory.getResources().getDimension(isPortrait ? ResourceIds.DimenIds.np_login_history_dialog_max_width_portrait : ResourceIds.DimenIds.np_login_history_dialog_max_width_landscape);
            maxHeight = rvLoginHistory.getResources().getDimension(isPortrait ? ResourceIds.DimenIds.np_login_history_list_max_height_portrait : ResourceIds.DimenIds.np_login_history_list_max_height_landscape);
            minHeight = rvLoginHistory.getResources().getDimension(isPortrait ? ResourceIds.DimenIds.np_login_history_list_min_height_portrait : ResourceIds.DimenIds.np_login_history_list_min_height_landscape);
        }
        else {
            maxWidth = 0f;
            maxHeight = 0f;
            minHeight = 0f;
        }

        if ((dirtyFlags & 0x2L) != 0) {
            // Runs only on a full rebind, so an orientation change alone does not call it again.
            com.callalin.platform.ui.util.NUIBindingAdapter.setItemDecoration(this.rvLoginHistory, rvLoginHistoryDivider, false);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setFlexibleConstraintMaxSize(this.rvLoginHistory, maxWidth, maxHeight);
            // The minimum width is fixed at 0, while the minimum height follows orientation.
            kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setFlexibleConstraintMinSize(this.rvLoginHistory, 0f, minHeight);
        }
    }
    // dirty flag: 0x1 orientation, 0x2 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
