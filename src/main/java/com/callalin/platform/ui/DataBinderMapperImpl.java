package com.callalin.platform.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommonInputTextViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommonWebBindingImpl;
import com.callalin.platform.ui.databinding.NuiGdprRecyclerItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiPrimaryPlatformSelectionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBindingImpl;
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantityPaymentCautionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBindingImpl;

/**
 * The data-binding mapper of this module, which com.callalin.npaccount.DataBinderMapperImpl
 * collects as a dependency. It maps the layouts of this module's generated binding classes
 * (com.callalin.platform.ui.databinding).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIdToLocalId;

  static {
    layoutIdToLocalId = new SparseIntArray(10);
    layoutIdToLocalId.put(R.layout.nui_account_menu_change, 1);
    layoutIdToLocalId.put(R.layout.nui_account_menu_initial, 2);
    layoutIdToLocalId.put(R.layout.nui_common_input_text_view, 3);
    layoutIdToLocalId.put(R.layout.nui_common_web, 4);
    layoutIdToLocalId.put(R.layout.nui_top_app_bar_data, 5);
    layoutIdToLocalId.put(R.layout.nui_store_multi_quantity_selection_view, 6);
    layoutIdToLocalId.put(R.layout.nui_store_multi_quantity_payment_caution_view, 7);
    layoutIdToLocalId.put(R.layout.nui_rich_content_terms_agreement_view, 8);
    layoutIdToLocalId.put(R.layout.nui_gdpr_recycler_item, 9);
    layoutIdToLocalId.put(R.layout.nui_primary_platform_selection_view, 10);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdToLocalId.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case 1: {
          if ("layout/nui_account_menu_change_0".equals(tag)) {
            return new NuiAccountMenuChangeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_change is invalid. Received: " + tag);
        }
        case 2: {
          if ("layout/nui_account_menu_initial_0".equals(tag)) {
            return new NuiAccountMenuInitialBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_initial is invalid. Received: " + tag);
        }
        case 3: {
          if ("layout/nui_common_input_text_view_0".equals(tag)) {
            return new NuiCommonInputTextViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_common_input_text_view is invalid. Received: " + tag);
        }
        case 4: {
          if ("layout/nui_common_web_0".equals(tag)) {
            return new NuiCommonWebBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_common_web is invalid. Received: " + tag);
        }
        case 5: {
          if ("layout/nui_top_app_bar_data_0".equals(tag)) {
            return new NuiTopAppBarDataBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_top_app_bar_data is invalid. Received: " + tag);
        }
        case 6: {
          if ("layout/nui_store_multi_quantity_selection_view_0".equals(tag)) {
            return new NuiStoreMultiQuantitySelectionViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_store_multi_quantity_selection_view is invalid. Received: " + tag);
        }
        case 7: {
          if ("layout/nui_store_multi_quantity_payment_caution_view_0".equals(tag)) {
            return new NuiStoreMultiQuantityPaymentCautionViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_store_multi_quantity_payment_caution_view is invalid. Received: " + tag);
        }
        case 8: {
          if ("layout/nui_rich_content_terms_agreement_view_0".equals(tag)) {
            return new NuiRichContentTermsAgreementViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_rich_content_terms_agreement_view is invalid. Received: " + tag);
        }
        case 9: {
          if ("layout/nui_gdpr_recycler_item_0".equals(tag)) {
            return new NuiGdprRecyclerItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_gdpr_recycler_item is invalid. Received: " + tag);
        }
        case 10: {
          if ("layout/nui_primary_platform_selection_view_0".equals(tag)) {
            return new NuiPrimaryPlatformSelectionViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_primary_platform_selection_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/nui_account_menu_change_0".equals(tag)) {
      return R.layout.nui_account_menu_change;
    }
    if ("layout/nui_account_menu_initial_0".equals(tag)) {
      return R.layout.nui_account_menu_initial;
    }
    if ("layout/nui_common_input_text_view_0".equals(tag)) {
      return R.layout.nui_common_input_text_view;
    }
    if ("layout/nui_common_web_0".equals(tag)) {
      return R.layout.nui_common_web;
    }
    if ("layout/nui_top_app_bar_data_0".equals(tag)) {
      return R.layout.nui_top_app_bar_data;
    }
    if ("layout/nui_store_multi_quantity_selection_view_0".equals(tag)) {
      return R.layout.nui_store_multi_quantity_selection_view;
    }
    if ("layout/nui_store_multi_quantity_payment_caution_view_0".equals(tag)) {
      return R.layout.nui_store_multi_quantity_payment_caution_view;
    }
    if ("layout/nui_rich_content_terms_agreement_view_0".equals(tag)) {
      return R.layout.nui_rich_content_terms_agreement_view;
    }
    if ("layout/nui_gdpr_recycler_item_0".equals(tag)) {
      return R.layout.nui_gdpr_recycler_item;
    }
    if ("layout/nui_primary_platform_selection_view_0".equals(tag)) {
      return R.layout.nui_primary_platform_selection_view;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
