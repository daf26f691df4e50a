package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel;

/**
 * Binding of nui_rich_content_terms_agreement_view, the terms agreement screen: the title bar
 * (headerView), the terms list and its two buttons (termsVisibleLayout), for the variable viewModel.
 */
public abstract class NuiRichContentTermsAgreementViewBinding extends ViewDataBinding {
  @NonNull
  public final NuiTopAppBarDataBinding headerView;

  @NonNull
  public final LinearLayout termsVisibleLayout;

  @NonNull
  public final RecyclerView termsRecyclerView;

  @NonNull
  public final Button outlinedButton;

  @NonNull
  public final Button filledButton;

  @Nullable
  protected NUITermsAgreementViewModel mViewModel;

  protected NuiRichContentTermsAgreementViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiTopAppBarDataBinding headerView, LinearLayout termsVisibleLayout, RecyclerView termsRecyclerView,
      Button outlinedButton, Button filledButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.termsVisibleLayout = termsVisibleLayout;
    this.termsRecyclerView = termsRecyclerView;
    this.outlinedButton = outlinedButton;
    this.filledButton = filledButton;
  }

  public abstract void setViewModel(@Nullable NUITermsAgreementViewModel viewModel);

  @Nullable
  public NUITermsAgreementViewModel getViewModel() {
    return mViewModel;
  }
}
