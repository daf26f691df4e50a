package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem;

/**
 * Binding of nui_gdpr_recycler_item, one term of the terms agreement screen: its check box and
 * title, for the variable termsItem.
 */
public abstract class NuiGdprRecyclerItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView description;

  @Nullable
  protected NUIObservableTermsItem mTermsItem;

  protected NuiGdprRecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, TextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.description = description;
  }

  public abstract void setTermsItem(@Nullable NUIObservableTermsItem termsItem);

  @Nullable
  public NUIObservableTermsItem getTermsItem() {
    return mTermsItem;
  }

  @NonNull
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiGdprRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_gdpr_recycler_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
