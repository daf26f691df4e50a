package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.BindingVariables;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView;

/**
 * nui_store_multi_quantity_payment_caution_view: header (binding_1), caution (binding_2), footer
 * (binding_3), button texts and the buttons' click listener follow viewModel's observable fields,
 * each registered as a local field (0..5).
 */
public class NuiStoreMultiQuantityPaymentCautionViewBindingImpl extends NuiStoreMultiQuantityPaymentCautionViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cancelButton, 4);
    sViewsWithIds.put(R.id.purchaseButton, 5);
  }

  @NonNull
  private final TextView mboundView1;

  @NonNull
  private final TextView mboundView2;

  @NonNull
  private final TextView mboundView3;

  private long mDirtyFlags = -1L;

  public NuiStoreMultiQuantityPaymentCautionViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private NuiStoreMultiQuantityPaymentCautionViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 6, (Button) bindings[4], (Button) bindings[5]);
    ((View) bindings[0]).setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x80L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BindingVariables.viewModel == variableId) {
      setViewModel((NUIStoreMultiQuantityPaymentCautionView.ViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable NUIStoreMultiQuantityPaymentCautionView.ViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized(this) {
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    NUIStoreMultiQuantityPaymentCautionView.ViewModel viewModel = mViewModel;
    String headerDescription = null;
    String cautionDescription = null;
    String footerDescription = null;
    String cancelButtonText = null;
    String purchaseButtonText = null;
    NUIClickListener onClickListener = null;
    if (viewModel != null) {
      updateRegistration(0, viewModel.getHeaderDescription());
      updateRegistration(1, viewModel.getCautionDescription());
      updateRegistration(2, viewModel.getFooterDescription());
      updateRegistration(3, viewModel.getCancelButtonText());
      updateRegistration(4, viewModel.getPurchaseButtonText());
      updateRegistration(5, viewModel.getOnClickListener());
      headerDescription = viewModel.getHeaderDescription().get();
      cautionDescription = viewModel.getCautionDescription().get();
      footerDescription = viewModel.getFooterDescription().get();
      cancelButtonText = viewModel.getCancelButtonText().get();
      purchaseButtonText = viewModel.getPurchaseButtonText().get();
      onClickListener = viewModel.getOnClickListener().get();
    }
    this.mboundView1.setText(headerDescription);
    this.mboundView2.setText(cautionDescription);
    this.mboundView3.setText(footerDescription);
    this.cancelButton.setText(cancelButtonText);
    this.purchaseButton.setText(purchaseButtonText);
    this.cancelButton.setOnClickListener(onClickListener);
    this.purchaseButton.setOnClickListener(onClickListener);
  }
}
