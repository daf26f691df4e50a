package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;
import res.MigrationStrings;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.NUIArena;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaLoginView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The arena sign-in screen: hands the e-mail id and the password typed to the result listener
 * (KEY_EMAIL_ID, KEY_PASSWORD), which signs in with them. A new id signs up the same way: the
 * platform then asks for the code it sent to the address. From here the user resets a
 * forgotten password (NXPArenaSendCodeDialog) or reads the terms (NXPArenaWebDialog).
 */
public class NXPArenaLoginDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaLoginDialog";

    private NUIArenaLoginView loginView;
    private NPAuthListener resultListener;

    public static NXPArenaLoginDialog newInstance(Activity activity) {
        NXPArenaLoginDialog dialog = new NXPArenaLoginDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    /** Reports once, then closes. */
    private void invokeResult(int resultCode, String resultMsg, Bundle resultBundle) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, resultMsg, resultBundle);
            resultListener = null;
        }
        dismiss();
    }

    private String localizedText(int resourceId) {
        return NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), resourceId);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        loginView = (NUIArenaLoginView) inflater.inflate(LayoutResources.nxp_nexon_arena_login_view, container, false);
        loginView.setLoginButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onLogin();
            }
        });
        loginView.setForgotPasswordButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                showSendCodeView();
            }
        });
        loginView.setTermsListeners(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                NXPArenaWebDialog.newInstance(getActivity(), NXPArenaUtil.getTermURL()).showDialog(getActivity(), NXPArenaWebDialog.TAG);
            }
        }, new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                NXPArenaWebDialog.newInstance(getActivity(), NXPArenaUtil.getPolicyURL()).showDialog(getActivity(), NXPArenaWebDialog.TAG);
            }
        });
        loginView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                invokeResult(NUIArena.CODE_CLOSE_CLICK, "user close", null);
            }
        });
        loginView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });
        return loginView;
    }

    private void onLogin() {
        String emailId = loginView.getIdText().trim();
        if (!NXStringUtil.isValidEmail(emailId)) {
            loginView.setIdErrorMessage(localizedText(MigrationStrings.npres_auth_arena_need_id));
            return;
        }
        loginView.setIdErrorMessage("");
        Bundle data = new Bundle();
        data.putString(NUIArena.KEY_EMAIL_ID_TO_PASS_BUNDLE, emailId);
        data.putString(NUIArena.KEY_PASSWORD_TO_PASS_BUNDLE, loginView.getPasswordText());
        invokeResult(AuthErrorCode.Success.value, "", data);
    }

    /** A reset password ends back here with its e-mail id filled in. */
    private void showSendCodeView() {
        NXPArenaSendCodeDialog dialog = NXPArenaSendCodeDialog.newInstance(getActivity());
        dialog.setResultListener((code, message, data) -> {
            if (code == AuthErrorCode.Success.value && data != null) {
                loginView.setIdText(data.getString("KEY_EMAIL_ID", ""));
            }
        });
        dialog.showDialog(getActivity(), NXPArenaSendCodeDialog.TAG);
    }

    @Override
    public void onBackPressed() {
        invokeResult(NUIArena.CODE_BACK_CLICK, "user cancel", null);
    }
}
