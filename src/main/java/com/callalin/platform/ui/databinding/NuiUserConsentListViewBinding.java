package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_user_consent_list_view, the consent list: its title bar
 * (nui_top_app_bar_data) and the list.
 */
public final class NuiUserConsentListViewBinding {
  @NonNull private final View root;
  @NonNull public final NuiTopAppBarDataBinding userConsentListTitle;
  @NonNull public final RecyclerView recyclerViewConsentList;

  private NuiUserConsentListViewBinding(@NonNull View root) {
    this.root = root;
    userConsentListTitle = NuiTopAppBarDataBinding.bind(root.findViewById(R.id.userConsentListTitle));
    recyclerViewConsentList = root.findViewById(R.id.recyclerViewConsentList);
  }

  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return new NuiUserConsentListViewBinding(inflater.inflate(R.layout.nui_user_consent_list_view, parent, attachToParent));
  }
}
