package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.databinding.arena.UserInfoBinding;

/**
 * The "my account" screen (nxp_user_info_view): its binding, and the login history's switch and
 * delete button turned on or off.
 */
public class NXPUserInfoView extends FrameLayout {
    private final UserInfoBinding binding;

    public NXPUserInfoView(Context context) {
        super(context);
        binding = UserInfoBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public UserInfoBinding getBinding() {
        return binding;
    }

    public void setLoginHistoryExposureEnable(boolean enable) {
        binding.switchLoginHistoryExposure.setEnabled(enable);
    }

    public void setDeleteLoginHistoryButtonEnable(boolean enable) {
        binding.btnDeleteLoginHistory.setEnabled(enable);
    }
}
