package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.board.NUIUserConsentListDialog;

/**
 * Data binding of nui_user_consent_list_view_item, one consent of the list: its subtitle and
 * description (userConsentInfo), the switch (isSwitchEnabled, isUserAgreement) or the link
 * (linkTitle), both calling onClickListener.
 */
public final class NuiUserConsentListViewItemBinding {
  @NonNull private final View root;
  @NonNull public final TextView subTitleView;
  @NonNull public final TextView tvDescription;
  @NonNull public final Switch switchUserAgreement;
  @NonNull public final TextView tvExternalLink;

  private NuiUserConsentListViewItemBinding(@NonNull View root) {
    this.root = root;
    subTitleView = root.findViewById(R.id.subTitleView);
    tvDescription = root.findViewById(R.id.tvDescription);
    switchUserAgreement = root.findViewById(R.id.switchUserAgreement);
    tvExternalLink = root.findViewById(R.id.tvExternalLink);
  }

  @NonNull
  public View getRoot() {
    return root;
  }

  public void setUserConsentInfo(@Nullable NUIUserConsentListDialog.UserConsentInfo info) {
    subTitleView.setText(info == null ? "" : info.getSubtitle());
    tvDescription.setText(info == null ? "" : info.getDescription());
  }

  public void setIsSwitchEnabled(boolean enabled) {
    switchUserAgreement.setEnabled(enabled);
  }

  public void setIsUserAgreement(boolean agreed) {
    switchUserAgreement.setChecked(agreed);
  }

  public void setLinkTitle(@Nullable CharSequence title) {
    tvExternalLink.setText(title);
  }

  public void setOnClickListener(@Nullable View.OnClickListener listener) {
    switchUserAgreement.setOnClickListener(listener);
    tvExternalLink.setOnClickListener(listener);
  }

  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return new NuiUserConsentListViewItemBinding(inflater.inflate(R.layout.nui_user_consent_list_view_item, parent, attachToParent));
  }
}
