package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPConsentPopupContentsInfo;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse;
import com.callalin.platform.ui.R;

/**
 * Data binding of nui_user_consent_view, the consent popup: its title and contents from the
 * popup's info (consentPopupResultSet), the two buttons calling onClickListener.
 */
public final class NuiUserConsentViewBinding {
  @NonNull private final View root;
  @NonNull public final TextView tvTitle;
  @NonNull public final TextView tvContents;
  @NonNull public final ScrollView scrollViewContents;
  @NonNull public final Button btnPositive;
  @NonNull public final Button btnNegative;

  private NuiUserConsentViewBinding(@NonNull View root) {
    this.root = root;
    tvTitle = root.findViewById(R.id.tvTitle);
    tvContents = root.findViewById(R.id.tvContents);
    scrollViewContents = root.findViewById(R.id.scrollViewContents);
    btnPositive = root.findViewById(R.id.btnPositive);
    btnNegative = root.findViewById(R.id.btnNegative);
  }

  @NonNull
  public View getRoot() {
    return root;
  }

  @Nullable private NXPGetConsentPopupResponse.ResultSet consentPopupResultSet;
  @Nullable private View.OnClickListener onClickListener;

  @Nullable
  public NXPGetConsentPopupResponse.ResultSet getConsentPopupResultSet() {
    return consentPopupResultSet;
  }

  @Nullable
  public View.OnClickListener getOnClickListener() {
    return onClickListener;
  }

  public void setConsentPopupResultSet(@Nullable NXPGetConsentPopupResponse.ResultSet resultSet) {
    consentPopupResultSet = resultSet;
    NXPConsentPopupContentsInfo info = resultSet == null ? null : resultSet.getContents_info();
    tvTitle.setText(info == null ? "" : info.getTitle());
    tvContents.setText(info == null ? "" : info.getContents());
    btnNegative.setText(info == null ? "" : info.getCancel_button_name());
  }

  public void setOnClickListener(@Nullable View.OnClickListener listener) {
    onClickListener = listener;
    btnPositive.setOnClickListener(listener);
    btnNegative.setOnClickListener(listener);
  }

  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return new NuiUserConsentViewBinding(inflater.inflate(R.layout.nui_user_consent_view, parent, attachToParent));
  }
}
