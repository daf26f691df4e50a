package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.BindingVariables;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem;

/**
 * nui_gdpr_recycler_item: the check box follows termsItem's checked (both ways: the user's tick
 * sets it) and enabled, the title its description; termsItem, enabled and description are watched
 * as local fields 0..2.
 */
public class NuiGdprRecyclerItemBindingImpl extends NuiGdprRecyclerItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.checkBox, 1);
    sViewsWithIds.put(R.id.description, 2);
  }

  public NuiGdprRecyclerItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private NuiGdprRecyclerItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 3, (CheckBox) bindings[1], (TextView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    this.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
      NUIObservableTermsItem termsItem = mTermsItem;
      if (termsItem != null) {
        termsItem.setChecked(isChecked);
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BindingVariables.termsItem == variableId) {
      setTermsItem((NUIObservableTermsItem) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setTermsItem(@Nullable NUIObservableTermsItem termsItem) {
    this.mTermsItem = termsItem;
    notifyPropertyChanged(BindingVariables.termsItem);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return true;
  }

  @Override
  protected void executeBindings() {
    NUIObservableTermsItem termsItem = mTermsItem;
    updateRegistration(0, termsItem);
    if (termsItem == null) {
      return;
    }
    updateRegistration(1, termsItem.getEnabled());
    updateRegistration(2, termsItem.getDescription());
    this.checkBox.setChecked(termsItem.getChecked());
    this.checkBox.setEnabled(termsItem.getEnabled().get());
    this.description.setText(termsItem.getDescription().get());
  }
}
