/*
 * Binds a completion screen's view model to its layout: the constructor maps the inflated views,
 * and every change then feeds into the bit set mDirtyFlags, which executeBindings applies. Three
 * observable fields of the view model (account email, provider code and provider email) are
 * watched in slots 0 to 2, and their change callbacks set bits 0x1, 0x2 and 0x4. setViewModel sets
 * 0x8 and invalidateAll sets 0x10. executeBindings snapshots and clears the flags, re-reads only
 * the groups whose bits are set, and re-registers the watched fields. It then pushes the values to
 * the description and email text views.
 */
package app.databinding.arena;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.arena.resource.BindingVariables;
import app.res.IdResources;

import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt;
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel;

public class CompletionBindingImpl extends ArenaMigrationCompletionBinding  {

    /**
     * sIncludes stays null because the layout has no included layouts. sViewsWithIds lists views
     * that have ids but no expressions; here that is only the confirm button, in binding slot 3.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdResources.confirmBtn, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public CompletionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 4-slot array. Slot 0 is the root layout, slots 1 and 2 hold the two
        // text views passed to the superclass, and slot 3 is the confirm button found by its id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CompletionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots, matching the three cases in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags these views carried only so mapBindings could find them.
        this.descriptionTextView.setTag(null);
        this.emailLayout.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty with 0x10 so the first pass reads every value; this replaces the
        // all-ones starting value of mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x10 alone already falls under every mask in
                // executeBindings (0x1f, 0x19, 0x1e).
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work whenever any bit is set; there are no nested bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the viewModel id is handled, and the cast throws if the object is not this view
        // model type. Any other id returns false and changes nothing.
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setViewModel((NUIArenaAccountMigrationCompletionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NUIArenaAccountMigrationCompletionViewModel ViewModel) {
        // The 0x8 bit makes the next pass re-read and re-register all three observables from the
        // new model. A null model unregisters them and sends null and 0 to the views.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 account email, 1 provider code,
        // 2 provider email. Returning true asks the base class for a rebind, and unknown slots
        // return false.
        switch (localFieldId) {
            case 0 :
                return onChangeArenaAccountEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeTpaProviderCode((ObservableInt) object, fieldId);
            case 2 :
                return onChangeTpaEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeArenaAccountEmail(androidx.databinding.ObservableField<java.lang.String> ArenaAccountEmail, int fieldId) {
        // Only a whole-object change notification (the _all id) marks the field dirty; other
        // property ids are ignored.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTpaProviderCode(ObservableInt TpaProviderCode, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTpaEmail(androidx.databinding.ObservableField<java.lang.String> TpaEmail, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and clears them under the lock. A change arriving while
        // this pass runs then sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int tpaProviderCodeGet = 0;
        java.lang.String arenaAccountEmailGet = null;
        java.lang.String tpaEmailGet = null;
        NUIArenaAccountMigrationCompletionViewModel viewModel = this.viewModel;

        // 0x1f is every flag, so a pass with nothing set touches no view.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 combines account email (0x1), view model (0x8) and invalidateAll (0x10). For
            // example, a change to the provider email alone (0x4) skips this block and leaves the
            // email view untouched.
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableField<java.lang.String> arenaAccountEmail = null;
                if (viewModel != null) {
                    // read viewModel.arenaAccountEmail
                    arenaAccountEmail = viewModel.getArenaAccountEmail();
                }
                // Re-registering with the current field, or null, moves the slot 0 listener to
                // whatever object the view model now holds.
                updateRegistration(0, arenaAccountEmail);
                if (arenaAccountEmail != null) {
                    arenaAccountEmailGet = arenaAccountEmail.get();
                }
            }

            // 0x1e covers provider code, provider email, view model and invalidateAll. The
            // description needs both values together, so a change to either one re-reads both.
            if ((dirtyFlags & 0x1eL) != 0) {
                ObservableInt tpaProviderCode = null;
                ObservableField<java.lang.String> tpaEmail = null;
                if (viewModel != null) {
                    // read viewModel.tpaProviderCode
                    tpaProviderCode = viewModel.getTpaProviderCode();
                    // read viewModel.tpaEmail
                    tpaEmail = viewModel.getTpaEmail();
                }
                updateRegistration(1, tpaProviderCode);
                updateRegistration(2, tpaEmail);
                if (tpaProviderCode != null) {
                    tpaProviderCodeGet = tpaProviderCode.get();
                }
                if (tpaEmail != null) {
                    tpaEmailGet = tpaEmail.get();
                }
            }
        }
        // The write masks match the read masks, so a view is written only when its inputs were
        // read in this pass; otherwise the defaults 0 and null would overwrite it.
        if ((dirtyFlags & 0x1eL) != 0) {
            NUIArenaAccountMigrationBindingAdapterKt.setArenaAccountMigrationCompletionDescription(this.descriptionTextView, tpaProviderCodeGet, tpaEmailGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.emailLayout, arenaAccountEmailGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.arenaAccountEmail
        flag 1 (0x2L): viewModel.tpaProviderCode
        flag 2 (0x4L): viewModel.tpaEmail
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
