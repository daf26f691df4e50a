package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView;

/**
 * Binding of nui_store_multi_quantity_payment_caution_view: texts and button listener follow the
 * variable viewModel.
 */
public abstract class NuiStoreMultiQuantityPaymentCautionViewBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button purchaseButton;

  @Nullable
  protected NUIStoreMultiQuantityPaymentCautionView.ViewModel mViewModel;

  protected NuiStoreMultiQuantityPaymentCautionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cancelButton, Button purchaseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.purchaseButton = purchaseButton;
  }

  public abstract void setViewModel(@Nullable NUIStoreMultiQuantityPaymentCautionView.ViewModel viewModel);

  @Nullable
  public NUIStoreMultiQuantityPaymentCautionView.ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiStoreMultiQuantityPaymentCautionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_payment_caution_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiStoreMultiQuantityPaymentCautionViewBinding bind(@NonNull View view) {
    return (NuiStoreMultiQuantityPaymentCautionViewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_store_multi_quantity_payment_caution_view);
  }
}
