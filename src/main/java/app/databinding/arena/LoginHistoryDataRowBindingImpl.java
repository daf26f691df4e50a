/*
 * Binds one login-history record to its row. Each setter stores a value, sets its dirty bit and
 * requests a rebind. The two observable inputs are also registered in local slots 0 and 1, so a
 * change to their contents comes back through onFieldChange and sets the same bits.
 * executeBindings snapshots and clears the mask and reads only the inputs whose bits are set. It
 * then writes the date, email text, email visibility, grid visibility and member-type grid in
 * three groups keyed to those bits.
 */
package app.databinding.arena;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.BindingVariables;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class LoginHistoryDataRowBindingImpl extends LoginHistoryDataRowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  public LoginHistoryDataRowBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // No ids are registered, so the four slots follow the tagged views: the container at 0, the
    // grid at 1, email at 2 and date at 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private LoginHistoryDataRowBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 2 matches the two observed inputs registered in setIsEmailShown and
    // setOrientation.
    super(bindingComponent, root, 2, (androidx.gridlayout.widget.GridLayout) bindings[1], (android.widget.LinearLayout) bindings[0], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[2]
        );
    this.glMemTypes.setTag(null);
    this.llDataInfo.setTag(null);
    this.tvDate.setTag(null);
    this.tvEmail.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x8 is the full-refresh bit; it is inside every mask that executeBindings tests, so it
      // redraws everything.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BindingVariables.isEmailShown == variableId) {
      setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
    }
    else if (BindingVariables.loginHistory == variableId) {
      setLoginHistory((NXPToyLoginHistory) variable);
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
  public void setIsEmailShown(@Nullable ObservableBoolean isEmailShown) {
    // Moves the observer from any earlier ObservableBoolean in slot 0 to this one, so later set
    // calls on it mark bit 0x1 through onChangeIsEmailShown.
    updateRegistration(0, isEmailShown);
    this.isEmailShown = isEmailShown;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.isEmailShown);
    super.requestRebind();
  }

  @Override
  public void setLoginHistory(@Nullable NXPToyLoginHistory loginHistory) {
    // No observer is registered here, unlike the two observable setters.
    this.loginHistory = loginHistory;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.loginHistory);
    super.requestRebind();
  }

  @Override
  public void setOrientation(@Nullable ObservableInt orientation) {
    updateRegistration(1, orientation);
    this.orientation = orientation;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.orientation);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onChangeIsEmailShown(ObservableBoolean ObservableBoolean, int fieldId) {
    // Only the catch-all field id marks the flag dirty; any other id is ignored and reported as
    // unchanged.
    if (fieldId == BindingVariables._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeOrientation(ObservableInt ObservableInt, int fieldId) {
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
      mDirtyFlags = 0;
    }
    int orientationGet = 0;
    androidx.databinding.ObservableBoolean isEmailShown = this.isEmailShown;
    int isEmailShownTvEmailVISIBLETVisibilityGONE = 0;
    androidx.databinding.ObservableInt orientation = this.orientation;
    boolean isEmailShownGet = false;
    String loginHistoryLastAccessDate = null;
    kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory loginHistory = this.loginHistory;
    int glMemTypesVisibility = 0;
    java.util.List<java.lang.Integer> loginHistoryMemTypes = null;
    String loginHistoryEmail = null;
    int loginHistoryMemTypesSize = 0;

    // Mask 0xf means any input change or a full refresh, so at least one value below is needed.
    if ((dirtyFlags & 0xfL) != 0) {
      if (isEmailShown != null) {
        // read isEmailShown.get()
        isEmailShownGet = isEmailShown.get();
      }
      // Bits 0x80 and 0x40 record which branch of the email check was taken; nothing later in this
      // method reads them.
      if ((dirtyFlags & 0x9L) != 0) {
        if (isEmailShownGet) {
            dirtyFlags |= 0x80L;
        }
        else {
            dirtyFlags |= 0x40L;
        }
      }
      if (loginHistory != null) {
        // read loginHistory.memTypes
        loginHistoryMemTypes = loginHistory.memTypes;
      }
      if (orientation != null) {
        // read orientation.get()
        orientationGet = orientation.get();
      }
      if ((dirtyFlags & 0x9L) != 0) {

          // read isEmailShown.get() ? View.VISIBLE : View.GONE
        isEmailShownTvEmailVISIBLETVisibilityGONE = ((isEmailShownGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      // Grid visibility depends only on the record (0x4) or a full refresh (0x8). For example,
      // memTypes of size 3 gives VISIBLE, while a null record, a null list or an empty list leaves
      // the size at 0 and gives GONE.
      if ((dirtyFlags & 0xcL) != 0) {
        if (loginHistoryMemTypes != null) {
            // read (loginHistory.memTypes.size())
            loginHistoryMemTypesSize = loginHistoryMemTypes.size();
        }

        // read ((loginHistory.memTypes) != null) ? (loginHistory.memTypes.size()) : (0) > 0
        boolean loginHistoryMemTypesSizeGt0 = (loginHistoryMemTypesSize) > (0);
        if((dirtyFlags & 0xcL) != 0) {
          if(loginHistoryMemTypesSizeGt0) {
              dirtyFlags |= 0x20L;
          }
          else {
              dirtyFlags |= 0x10L;
          }
        }

        // read ((loginHistory.memTypes) != null) ? (loginHistory.memTypes.size()) : (0) > 0 ? View.VISIBLE : View.GONE
        glMemTypesVisibility = ((loginHistoryMemTypesSizeGt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      // When the record is null, date and email stay null and null is passed to both text setters.
      if ((dirtyFlags & 0xcL) != 0 && loginHistory != null) {
          // read loginHistory.lastAccessDate
          loginHistoryLastAccessDate = loginHistory.lastAccessDate;
          // read loginHistory.email
          loginHistoryEmail = loginHistory.email;
      }
    }

    if ((dirtyFlags & 0xcL) != 0) {
        this.glMemTypes.setVisibility(glMemTypesVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, loginHistoryLastAccessDate);
        kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setEmailText(this.tvEmail, loginHistoryEmail);
    }
    if ((dirtyFlags & 0xfL) != 0) {
        // The grid adapter gets the list, orientation and email flag together, so a change to any
        // of the three redraws it; a null observable passes 0 or false.
        kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.srcMemType(this.glMemTypes, loginHistoryMemTypes, orientationGet, isEmailShownGet);
    }
    // Example: setting isEmailShown to true makes bit 0x1 dirty. The value above becomes VISIBLE,
    // and only this step and the grid step run, so the date text is left untouched.
    if ((dirtyFlags & 0x9L) != 0) {
        this.tvEmail.setVisibility(isEmailShownTvEmailVISIBLETVisibilityGONE);
    }
  }
  /* flag mapping
      flag 0 (0x1L): isEmailShown
      flag 1 (0x2L): orientation
      flag 2 (0x4L): loginHistory
      flag 3 (0x8L): null
      flag 4 (0x10L): memTypes size > 0 is false
      flag 5 (0x20L): memTypes size > 0 is true
      flag 6 (0x40L): isEmailShown.get() is false
      flag 7 (0x80L): isEmailShown.get() is true
    flag mapping end*/
}
