package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.arena.resource.BindingVariables;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel;

/**
 * nui_rich_content_terms_agreement_view: the root includes the title bar (a data binding) at 1;
 * the list and the buttons are found by their ids. No view follows viewModel by itself: the
 * screen sets them from its observables.
 */
public class NuiRichContentTermsAgreementViewBindingImpl extends NuiRichContentTermsAgreementViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, new String[] {"nui_top_app_bar_data"}, new int[] {1},
        new int[] {R.layout.nui_top_app_bar_data});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.termsVisibleLayout, 2);
    sViewsWithIds.put(R.id.termsRecyclerView, 3);
    sViewsWithIds.put(R.id.outlinedButton, 4);
    sViewsWithIds.put(R.id.filledButton, 5);
  }

  public NuiRichContentTermsAgreementViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private NuiRichContentTermsAgreementViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (NuiTopAppBarDataBinding) bindings[1], (LinearLayout) bindings[2],
        (RecyclerView) bindings[3], (Button) bindings[4], (Button) bindings[5]);
    setContainedBinding(this.headerView);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    headerView.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return headerView.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BindingVariables.viewModel == variableId) {
      setViewModel((NUITermsAgreementViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable NUITermsAgreementViewModel viewModel) {
    this.mViewModel = viewModel;
    notifyPropertyChanged(BindingVariables.viewModel);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    executeBindingsOn(headerView);
  }
}
