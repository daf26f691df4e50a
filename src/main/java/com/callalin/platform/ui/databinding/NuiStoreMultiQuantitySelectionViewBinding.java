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
import com.callalin.platform.ui.store.ui.view.NUIStepper;
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView;

/**
 * Binding of nui_store_multi_quantity_selection_view: texts, button listener and stepper listener
 * follow the variable viewModel.
 */
public abstract class NuiStoreMultiQuantitySelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final NUIStepper mqSelectionStepper;

  @NonNull
  public final Button purchaseButton;

  @Nullable
  protected NUIStoreMultiQuantitySelectionView.ViewModel mViewModel;

  protected NuiStoreMultiQuantitySelectionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cancelButton, NUIStepper mqSelectionStepper, Button purchaseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.mqSelectionStepper = mqSelectionStepper;
    this.purchaseButton = purchaseButton;
  }

  public abstract void setViewModel(@Nullable NUIStoreMultiQuantitySelectionView.ViewModel viewModel);

  @Nullable
  public NUIStoreMultiQuantitySelectionView.ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiStoreMultiQuantitySelectionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_selection_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiStoreMultiQuantitySelectionViewBinding bind(@NonNull View view) {
    return (NuiStoreMultiQuantitySelectionViewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_store_multi_quantity_selection_view);
  }
}
