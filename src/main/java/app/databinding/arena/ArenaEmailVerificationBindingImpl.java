/*
 * Concrete binding for the email verification layout that keeps the views in step with the view
 * model. Setting the model, or a change in its canVerify or error observables, sets bits in
 * mDirtyFlags and requests a rebind; executeBindings later reads and clears those bits and
 * refreshes only the affected views. Text typed into the code field flows back through
 * AfterTextChangedCallback.
 */
package app.databinding.arena;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.arena.resource.BindingVariables;
import app.res.IdResources;
import app.databinding.callback.AfterTextChangedCallback;
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel;

public class ArenaEmailVerificationBindingImpl extends ArenaEmailVerificationBinding implements AfterTextChangedCallback.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no binding expression get fixed slots 4 to 7 in the bindings array;
        // slots 0 to 3 hold the tagged root, code field, error text and verify button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdResources.descriptionTextView, 4);
        sViewsWithIds.put(IdResources.codeLayout, 5);
        sViewsWithIds.put(IdResources.resendBtn, 6);
        sViewsWithIds.put(IdResources.cancelClickableTextView, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // afterTextChanged callback
    private final TextViewBindingAdapter.AfterTextChanged mCallback1;
    // state
    private long mDirtyFlags = -1L;

    public ArenaEmailVerificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings resolves 8 views into the array consumed by the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ArenaEmailVerificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots: 0 for canVerify and 1 for error, matching
        // onFieldChange and updateRegistration.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[3]
            );
        // Tags on bound views were only needed for mapping, so they are cleared.
        this.codeEditText.setTag(null);
        this.errorTextView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.verifyBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new AfterTextChangedCallback(this, 1);
        // Forces a first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs 0x8; because 0xd and 0xe both include 0x8, the next pass
                // refreshes every view and also installs the text watcher.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any dirty bit, including the initial 0x8, means work is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false so the caller knows
        // it was not set.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((NUIArenaAccountEmailVerificationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NUIArenaAccountEmailVerificationViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 marks the model itself as replaced, which enters both the canVerify and the
            // error branches.
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding before the rebind is scheduled.
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCanVerify((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelError((androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCanVerify(androidx.databinding.ObservableBoolean ViewModelCanVerify, int fieldId) {
        // Only a change notification with the _all id marks bit 0x1; other field ids are ignored.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelError(androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError> ViewModelError, int fieldId) {
        // Same pattern as canVerify, but for bit 0x2.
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
            dirtyFlags = mDirtyFlags;
            // Flags are read and reset under the lock, so changes arriving during the pass set
            // fresh bits for the next one.
            mDirtyFlags = 0;
        }
        boolean javaLangStringViewModelCanVerify0 = false;
        java.lang.String nuiErrorGetMessage1 = null;
        com.callalin.platform.ui.model.NUIError viewModelErrorGet = null;
        androidx.databinding.ObservableBoolean viewModelCanVerify = null;
        NUIArenaAccountEmailVerificationViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError> viewModelError = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x8|0x4|0x1: a full refresh, a new model, or a canVerify change. Example:
            // only canVerify changed gives 0x1, which enters here but skips the 0xe branch.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.canVerify
                        viewModelCanVerify = viewModel.getCanVerify();
                    }
                    // Registering null releases the previous observable, so a removed model stops
                    // driving this binding.
                    updateRegistration(0, viewModelCanVerify);

                if (viewModelCanVerify != null) {
                    // read viewModel.canVerify.get()
                    javaLangStringViewModelCanVerify0 = viewModelCanVerify.get();
                }
            }
            // 0xe is 0x8|0x4|0x2: a full refresh, a new model, or an error change.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.error
                        viewModelError = viewModel.getError();
                    }
                    updateRegistration(1, viewModelError);

                if (viewModelError != null) {
                    // read viewModel.error.get()
                    viewModelErrorGet = viewModelError.get();
                }


                // A missing model, error field or error value leaves the message null.
                if (viewModelErrorGet != null) {
                    // read viewModel.error.get().getMessage()
                    nuiErrorGetMessage1 = viewModelErrorGet.getMessage();
                }
            }
        }
        // The watcher is installed only on a full refresh, never on ordinary model changes.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)mCallback1, (androidx.databinding.adapters.TextViewBindingAdapter.TextWatcherListener)null);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Passes a null message when there is no error; the third argument is always true
            // here.
            kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt.setErrorMessage(this.errorTextView, nuiErrorGetMessage1, true);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // With no model or no canVerify field the button is disabled, since the local default
            // is false.
            this.verifyBtn.setEnabled(javaLangStringViewModelCanVerify0);
        }
    }

    // forwards code text changes to the view model's listener
    @Override
    public final void _internalCallbackAfterTextChanged(int callbackArg_0, android.text.Editable callbackArg_1) {
        // viewModel
        NUIArenaAccountEmailVerificationViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // Typing with no model or no listener is dropped.
        if (viewModelJavaLangObjectNull) {


            // viewModel.codeTextChangeListener
            com.callalin.platform.ui.listener.NUITextViewChangeListener viewModelCodeTextChangeListener = null;
            // viewModel.getCodeTextChangeListener()
            viewModelCodeTextChangeListener = viewModel.getCodeTextChangeListener();
            // viewModel.getCodeTextChangeListener() != null
            boolean viewModelCodeTextChangeListenerJavaLangObjectNull = false;
            viewModelCodeTextChangeListenerJavaLangObjectNull = (viewModelCodeTextChangeListener) != (null);
            if (viewModelCodeTextChangeListenerJavaLangObjectNull) {




                // callbackArg_0 is not checked because this binding registers only callback 1.
                viewModelCodeTextChangeListener.onTextViewChanged(callbackArg_1);
            }
        }
    }

}
