package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.util.NUILoginUtilKt;
import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;
import res.MigrationStrings;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Password step of the email login for an email ID the check step found registered: hands the ID
 * and the typed password to the result listener (as the sign-up step hands its own), which signs
 * in with them. Back and close report the same cancel codes as the sign-up step.
 */
public class NPEmailLoginDialog extends NPDialogBase {
    public static final String KEY_EMAIL_ID = "emailId";
    public static final String TAG = "NPEmailLoginDialog";
    private NUIEmailLoginView emailLoginView;
    private NPEmailListener resultListener;

    public static NPEmailLoginDialog newInstance(Activity activity, String emailId) {
        NPEmailLoginDialog instance = new NPEmailLoginDialog();
        Bundle argument = new Bundle();
        argument.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        argument.putString(KEY_EMAIL_ID, emailId);
        instance.setArguments(argument);
        return instance;
    }

    public void setResultListener(NPEmailListener resultListener) {
        this.resultListener = resultListener;
    }

    private void onLogin() {
        String emailId = getArguments().getString(KEY_EMAIL_ID);
        char[] loginKey = emailLoginView.getPasswordText().toCharArray();
        NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());
        emailLoginView.hideKeyboard();
        Bundle extra = new Bundle();
        extra.putParcelable("legacy_auth_info_for_email_and_arena", new NXPPendingAuthenticationInfo(
                new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeEmail.getValue(), emailId, loginKey, emailId), 0, NXToyErrorCode.SUCCESS.getCode()));
        handleDialogResult(NXToyErrorCode.SUCCESS.getCode(), "", extra);
    }

    private void handleDialogResult(int errorCode, String errorText, @Nullable Bundle extra) {
        if (resultListener != null) {
            resultListener.onComplete(errorCode, errorText, extra);
        }
        dismiss();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        emailLoginView = (NUIEmailLoginView) inflater.inflate(LayoutResources.nxp_email_login_view, container, false);
        String emailId = getArguments().getString(KEY_EMAIL_ID);
        NPLocalizedStringWrapper stringWrapper = new NPLocalizedStringWrapper(applicationContext);
        emailLoginView.setTitle(stringWrapper.getString(MigrationStrings.nplogin_type_email_btn));
        emailLoginView.setIdText(emailId);
        emailLoginView.setEditHint(stringWrapper.getString(MigrationStrings.np_email_login_password_input_hint));
        // Sign-in stays disabled until the password field has at least one character.
        emailLoginView.setLoginButtonEnabled(false);
        emailLoginView.setPasswordTextChangeListener((s, start, before, count) -> emailLoginView.setLoginButtonEnabled(s.length() > 0));
        emailLoginView.setEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE || emailLoginView.getPasswordText().isEmpty()) {
                return false;
            }
            onLogin();
            return true;
        });
        emailLoginView.setLoginButton(stringWrapper.getString(MigrationStrings.nplogin_login), new NUIClickListener() {
            public void onSwallowClick(View v) {
                onLogin();
            }
        });
        emailLoginView.setOnCloseButtonClickListener(new NUIClickListener() {
            public void onSwallowClick(View v) {
                handleDialogResult(NXToyErrorCode.USER_CANCEL.getCode(), "user cancel", null);
            }
        });
        emailLoginView.setOnBackButtonClickListener(new NUIClickListener() {
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        emailLoginView.preventEmailIdViewAutofillModification(emailId);
        return emailLoginView;
    }

    @Override
    public void onBackPressed() {
        handleDialogResult(90204, "user cancel(onClickBackButton)", null);
    }
}
