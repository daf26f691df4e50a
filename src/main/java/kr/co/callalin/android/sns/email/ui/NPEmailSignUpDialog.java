/*
 * Collects a password for an email passed in as an argument, creates an account with a sign-up
 * request, and reports the outcome to a listener. newInstance packs the email and the serialized
 * session into the arguments. createView reads them back, builds the view and wires its listeners.
 * The sign-up button or the keyboard action runs onSignUp, which validates the password, posts the
 * request and, in its callback, routes by error code either to handleDialogResult or to a toast.
 * handleDialogResult serializes the result for the listener and dismisses the dialog, and the back
 * and close paths send cancel results the same way, while the terms link opens NPEmailWebDialog.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.util.NUILoginUtilKt;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIInputEditView;

import app.arena.resource.LayoutResources;
import res.MigrationStrings;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailSignUpView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.npaccount.auth.request.NXToySignUpNPAARequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailSignUpDialog extends NPDialogBase {
    public static final String KEY_EMAIL_ID = "emailId";
    public static final String KEY_SESSION = "session";
    public static final String TAG = "NPEmailSignUpDialog";
    /**
     * Same argument value that onSignUp reads again from the arguments; here it only fills and
     * guards the ID view.
     */
    private String emailId;
    private NUIEmailSignUpView emailSignUpView;
    private NPEmailListener resultListener;
    private NXToySession session;
    private NPLocalizedStringWrapper stringWrapper;

    @Nullable
    private NXPPendingAuthenticationInfo createEmailAuthInfo(ToyLoginResult result, String emailId2, char[] loginKeyChar) {
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
            case USING_NPSN_USER_NEED_RESOLVE:
            case SUCCESS:
            case WITHDRAWAL_PROCESSING_BY_THE_USER:
                return new NXPPendingAuthenticationInfo(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeEmail.getValue(), emailId2, loginKeyChar, emailId2), result.result.withdrawExpiresIn, result.errorCode);
            default:
                return null;
        }
    }

    /**
     * Single exit for every outcome. With a listener set, the result is serialized to JSON under
     * "toyresult" in the extra bundle, using a fresh bundle when extra is null, and passed on with
     * its code and text. The dialog is dismissed whether or not a listener exists.
     */
    private void handleDialogResult(@NonNull ToyLoginResult result, @Nullable Bundle extra) {
        if (this.resultListener != null) {
            if (extra == null) {
                extra = new Bundle();
            }
            extra.putString("toyresult", NXJsonUtil.toJsonString(result));
            this.resultListener.onComplete(result.errorCode, result.errorText, extra);
        }
        dismiss();
    }

    /**
     * Stores the theme, email and session JSON in the arguments; createView and onSignUp read them
     * back, so a dialog built with the plain constructor has no arguments for them to read.
     */
    public static NPEmailSignUpDialog newInstance(Activity activity, String emailId2, String session2) {
        NPEmailSignUpDialog instance = new NPEmailSignUpDialog();
        Bundle argument = new Bundle();
        argument.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        argument.putString(KEY_EMAIL_ID, emailId2);
        argument.putString(KEY_SESSION, session2);
        instance.setArguments(argument);
        return instance;
    }

    /**
     * Reached from both the sign-up button and the keyboard action. Checks run on the UI thread
     * before any request is sent, and the result arrives later in the closure.
     */
    private void onSignUp() {
        final char[] loginKey = this.emailSignUpView.getPasswordText().toCharArray();
        String loginKeyString = String.copyValueOf(loginKey);
        // Passwords of five characters or fewer stop here with an inline warning; "abcde" (length
        // 5) is rejected, while "abcdef" (length 6) goes on.
        if (loginKeyString.length() <= 5) {
            this.emailSignUpView.setErrorMessage(this.stringWrapper.getString(MigrationStrings.np_email_login_password_length_warning_msg));
            return;
        }
        NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());
        this.emailSignUpView.hideKeyboard();
        final String idString = getArguments().getString(KEY_EMAIL_ID);
        this.emailSignUpView.setErrorMessage("");
        // An empty ID ends with a toast before the progress dialog is shown, so nothing has to be
        // undone.
        if (NXStringUtil.isNullOrEmpty(idString)) {
            showToastMessage("ID or password error");
            return;
        }
        showProgressDialog();
        NXToySignUpNPAARequest request = new NXToySignUpNPAARequest(idString, loginKeyString, new NXToySignInRequestOptionalBody(idString));
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestPostman.ToyRequestResultClosure() {
            public void onComplete(NXToyResult result) {
                // Dismissing first leaves the progress dialog closed in every branch below, which
                // also lets onBackPressed act again.
                NPEmailSignUpDialog.this.dismissProgressDialog();
                // The cast relies on the sign-up request producing a ToyLoginResult; the tag marks
                // it as an email login for the listener.
                ToyLoginResult loginResult = (ToyLoginResult) result;
                loginResult.requestTag = NXToyRequestTag.LoginWithEmail.getValue();
                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
                    case USING_NPSN_USER_NEED_RESOLVE:
                    case SUCCESS:
                    case WITHDRAWAL_PROCESSING_BY_THE_USER:
                        Bundle extra = new Bundle();
                        // Uses the same three codes as createEmailAuthInfo, so the parcelable put
                        // under this key is built from the same code.
                        extra.putParcelable("legacy_auth_info_for_email_and_arena", NPEmailSignUpDialog.this.createEmailAuthInfo(loginResult, idString, loginKey));
                        NPEmailSignUpDialog.this.handleDialogResult(loginResult, extra);
                        return;
                    // This code completes the dialog without auth info; the listener gets only the
                    // serialized result.
                    case USING_NPSN_USER:
                        NPEmailSignUpDialog.this.handleDialogResult(loginResult, null);
                        return;
                    // Any other code keeps the dialog open and shows the server's error text, so
                    // the user can edit the password and retry.
                    default:
                        NPEmailSignUpDialog.this.showToastMessage(result.errorText);
                        return;
                }
            }
        });
    }

    /**
     * A value that passes isNotNull is parsed from JSON; otherwise a new default session is
     * created instead.
     */
    private void setSession(String session2) {
        if (NXStringUtil.isNotNull(session2)) {
            this.session = (NXToySession) NXJsonUtil.fromObject(session2, NXToySession.class);
        } else {
            this.session = new NXToySession();
        }
    }

    /**
     * Resolves a terms code from the app's manifest metadata, falls back by locale, and opens the
     * terms page in a web dialog.
     */
    private void showTerms() {
        String termsCode = null;
        try {
            // A missing package is swallowed, and a missing bundle or key leaves termsCode null,
            // which picks the locale default below.
            Bundle metaData = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 128).metaData;
            if (metaData != null) {
                termsCode = metaData.getString("NPUILoginEmailSignupTermsCode");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Without a configured terms code, fall back to the locale's default terms page
        if (NXStringUtil.isNull(termsCode)) {
            if (NXPLocale.getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale()) == NXPLocale.LOCALE.JA_JP) {
                termsCode = "2";
            } else {
                termsCode = "3";
            }
        }
        // For example, a non-Japanese locale without metadata gives the Page server base followed
        // by "/term/3".
        String termsUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page) + "/term/" + termsCode;
        NPEmailWebDialog.newInstance(getActivity(), termsUrl).showDialog(getActivity(), "NPEmailWebDialog");
    }

    /**
     * Posts to the UI thread because it is also called from the request callback.
     */
    private void showToastMessage(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                NXToastUtil.show(NPEmailSignUpDialog.this.applicationContext, message, 1);
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        this.emailSignUpView = (NUIEmailSignUpView) inflater.inflate(LayoutResources.nxp_email_signup_view, container, false);
        setSession(getArguments().getString(KEY_SESSION));
        this.emailId = getArguments().getString(KEY_EMAIL_ID);
        this.stringWrapper = new NPLocalizedStringWrapper(this.applicationContext);
        this.emailSignUpView.setTitle(this.stringWrapper.getString(MigrationStrings.np_email_sign_up_title));
        this.emailSignUpView.setDescriptionText(this.stringWrapper.getString(MigrationStrings.np_email_login_create_desc_msg));
        this.emailSignUpView.setIdText(this.emailId);
        this.emailSignUpView.setLoginButtonEnabled(false);
        this.emailSignUpView.setEditHint(this.stringWrapper.getString(MigrationStrings.np_email_login_create_password_input_hint));
        this.emailSignUpView.setEditListener(new NUIInputEditView.NUITextChangedListener() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    NPEmailSignUpDialog.this.emailSignUpView.setLoginButtonEnabled(true);
                } else {
                    NPEmailSignUpDialog.this.emailSignUpView.setErrorMessage("");
                    NPEmailSignUpDialog.this.emailSignUpView.setLoginButtonEnabled(false);
                }
            }
        });
        this.emailSignUpView.setEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action code 6 submits; returning false for any other action leaves
                // it to default handling.
                if (actionId != 6) {
                    return false;
                }
                NPEmailSignUpDialog.this.onSignUp();
                return true;
            }
        });
        this.emailSignUpView.setTermsPolicyTextView(this.stringWrapper.getString(MigrationStrings.np_login_terms_and_policy), new NUIClickListener() {
            public void onSwallowClick(View v) {
                NPEmailSignUpDialog.this.showTerms();
            }
        });
        this.emailSignUpView.setSignUpButton(this.stringWrapper.getString(MigrationStrings.np_btn_signup), new NUIClickListener() {
            public void onSwallowClick(View v) {
                NPEmailSignUpDialog.this.onSignUp();
            }
        });
        this.emailSignUpView.setOnCloseButtonClickListener(new NUIClickListener() {
            public void onSwallowClick(View v) {
                NPEmailSignUpDialog.this.onCloseBtnClick(v);
            }
        });
        this.emailSignUpView.setOnBackButtonClickListener(new NUIClickListener() {
            public void onSwallowClick(View v) {
                NPEmailSignUpDialog.this.onBackBtnClick(v);
            }
        });
        // Gives the view the email so autofill does not change the displayed ID.
        this.emailSignUpView.preventEmailIdViewAutofillModification(this.emailId);
        return this.emailSignUpView;
    }

    public void onBackBtnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the request's progress dialog shows, so a pending sign-up cannot
        // be cancelled this way. Otherwise it reports cancel code 90204, which differs from the
        // close button's USER_CANCEL code.
        if (!this.progressDialog.isShowing()) {
            handleDialogResult(new ToyLoginResult(90204, "user cancel(onClickBackButton)", "user cancel(onClickBackButton)", NXToyLoginType.LoginTypeEmail.getValue()), null);
        }
    }

    /**
     * Unlike back, close reports USER_CANCEL even while a request is in progress.
     */
    public void onCloseBtnClick(View v) {
        handleDialogResult(new ToyLoginResult(NXToyErrorCode.USER_CANCEL.getCode(), "user cancel", "user cancel", NXToyLoginType.LoginTypeEmail.getValue()), null);
    }

    /**
     * Without a listener, results are dropped and the dialog only dismisses.
     */
    public void setResultListener(NPEmailListener resultListener2) {
        this.resultListener = resultListener2;
    }
}
