package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXCharUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;
import kr.co.callalin.android.sns.nxarena.NUIArena;
import res.MigrationStrings;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPResetArenaAccountPasswordRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaChangePasswordView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The password reset of the e-mail id passed in, with the code the send-code step had mailed to
 * it (in the change-password screen's first field) and the new password twice. Back reports
 * 90204, close 90203, a reset the code and the e-mail id (KEY_EMAIL_ID); a wrong code or a
 * password in use stays here with the server's text under its field.
 */
public class NXPArenaResetPasswordDialog extends NPDialogBase {
    private NUIArenaChangePasswordView resetPasswordView;
    private NPAuthListener resultListener;

    public static NXPArenaResetPasswordDialog newInstance(Activity activity, int mode, String emailId) {
        NXPArenaResetPasswordDialog instance = new NXPArenaResetPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt("mode", mode);
        args.putString("KEY_EMAIL_ID", emailId);
        instance.setArguments(args);
        return instance;
    }

    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }

    private void invokeResult(int result, String message, Bundle userInfo) {
        if (resultListener != null) {
            resultListener.onResult(result, message, userInfo);
            resultListener = null;
        }
        dismiss();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        resetPasswordView = (NUIArenaChangePasswordView) inflater.inflate(LayoutResources.nxp_nexon_arena_reset_password_view, container, false);
        resetPasswordView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        resetPasswordView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        resetPasswordView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (!isShowingProgressDialog()) invokeResult(NUIArena.CODE_CLOSE_CLICK, "user close", new Bundle());
            }
        });
        resetPasswordView.setResetPasswordButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onReset(view.getContext());
            }
        });
        resetPasswordView.setResetPasswordButtonEnabled(false);
        return resetPasswordView;
    }

    private void onReset(Context context) {
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        if (resetPasswordView.getPasswordLength() < 8) {
            resetPasswordView.setPasswordErrorMessage(NXLocalizedString.getText(context, locale, MigrationStrings.npres_auth_arena_need_pw_length_less_than_eight));
            return;
        }
        final char[] password = NXCharUtil.getChars(resetPasswordView.getPasswordTextEditable());
        char[] confirmPassword = NXCharUtil.getChars(resetPasswordView.getConfirmPasswordTextViewTextEditable());
        boolean matches = NXCharUtil.equals(password, confirmPassword);
        Arrays.fill(confirmPassword, (char) 0);
        if (!matches) {
            Arrays.fill(password, (char) 0);
            resetPasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(context, locale, MigrationStrings.npres_auth_arena_passwords_do_not_match));
            return;
        }
        final String emailId = getArguments().getString("KEY_EMAIL_ID", "").trim();
        String code = resetPasswordView.getCurrentPasswordTextEditable().toString().trim();

        showProgressDialog();
        NXToyRequestPostman.getInstance().postRequest(new NXPResetArenaAccountPasswordRequest(emailId, code, password, locale), result -> {
            dismissProgressDialog();
            Arrays.fill(password, (char) 0);
            resetPasswordView.clearPasswordText();
            resetPasswordView.clearConfirmPasswordText();
            if (result.errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode()
                    || result.errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {
                resetPasswordView.clearCurrentPasswordText();
                resetPasswordView.setCurrentPasswordErrorMessage(result.errorText);
                return;
            }
            if (result.errorCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                resetPasswordView.setConfirmPasswordErrorMessage(result.errorText);
                return;
            }
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
                return;
            }
            Bundle userInfo = new Bundle();
            userInfo.putString("KEY_EMAIL_ID", emailId);
            invokeResult(result.errorCode, result.errorText, userInfo);
        });
    }

    @Override
    public void onBackPressed() {
        if (isShowingProgressDialog()) return;
        invokeResult(NUIArena.CODE_BACK_CLICK, "user cancel", new Bundle());
    }
}
