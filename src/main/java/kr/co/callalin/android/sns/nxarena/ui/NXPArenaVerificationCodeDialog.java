/*
 * Verifies a sign-up code for the email passed in the arguments, and can ask for the code to be
 * resent. Verify posts the typed code with the trimmed email. On success it reports the success
 * code with a bundle holding the email under KEY_EMAIL_ID, then dismisses. Resend posts a resend
 * request with the current locale and shows an alert either way. Back and cancel report
 * USER_CANCEL, close reports CODE_CLOSE_CLICK. The result listener fires at most once, as in
 * invokeResult.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;
import kr.co.callalin.android.sns.nxarena.NUIArena;
import res.MigrationStrings;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPResendVerificationCodeForArenaAccountSignUpRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForSignUpRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaVerificationCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaVerificationCodeDialog extends NPDialogBase {
    public final static String TAG = "NXPArenaVerificationCodeDialog";
    /**
     * This is an instance field, so the static factory reads it through the new instance. The same
     * key is used for the email in the arguments and in the success bundle.
     */
    private final String KEY_EMAIL_ID = "KEY_EMAIL_ID";

    private NUIArenaVerificationCodeView verifyCodeView;

    private NPAuthListener resultListener;

    /**
     * The listener is nulled after the first call, so later outcomes such as a back press after
     * success report nothing.
     */
    private void invokeResult(int resultCode, String resultMsg, Bundle resultBundle) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, resultMsg, resultBundle);
            resultListener = null;
        }
    }

    /**
     * The email is stored untrimmed here; each use trims it on read.
     */
    public static NXPArenaVerificationCodeDialog newInstance(Activity activity, String email) {
        NXPArenaVerificationCodeDialog dialog = new NXPArenaVerificationCodeDialog();

        Bundle args = new Bundle();
        int style = NPDialogBase.getToyDefaultTheme(activity);
        args.putInt("android:theme", style);
        args.putString(dialog.KEY_EMAIL_ID, email);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        verifyCodeView = (NUIArenaVerificationCodeView) inflater.inflate(LayoutResources.nxp_nexon_arena_verify_code_view, container, false);

        verifyCodeView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onClosePressed();
            }
        });
        verifyCodeView.setVerifyCodeButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // An empty code is flagged inline with a localized message and no request is made.
                if (NXStringUtil.isNull(verifyCodeView.getVerificationCodeText())) {
                    verifyCodeView.setCodeErrorMessage(NXLocalizedString.getText(getActivity(), 
                            NXToyCommonPreferenceController.getInstance().getLocale(), 
                            MigrationStrings.npres_auth_arena_need_verification_code));
                    return;
                }

                // A missing email argument becomes "", and the typed code is sent without
                // trimming, unlike the email.
                String email = getArguments().getString(KEY_EMAIL_ID, "");
                onVerifyCode(verifyCodeView.getVerificationCodeText(), email.trim());
            }
        });
        // Resend uses the same stored email as verify.
        verifyCodeView.setResendButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                String emailId = getArguments().getString(KEY_EMAIL_ID, "");
                resendVerificationCode(emailId.trim());
            }
        });
        // The verify button starts disabled, and nothing in this class enables it.
        verifyCodeView.setVerifyButtonEnabled(false);
        verifyCodeView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        return verifyCodeView;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in flight.
        if (progressDialog.isShowing()) return;

        // This dialog reports USER_CANCEL for back, not the CODE_BACK_CLICK used for back in
        // NXPArenaSendCodeDialog, so callers must check for this code.
        invokeResult(NXToyErrorCode.USER_CANCEL.getCode(), "user cancel", new Bundle());
        super.onBackPressed();
    }

    /**
     * Close ignores taps while the progress dialog shows; otherwise it reports CODE_CLOSE_CLICK
     * and dismisses.
     */
    private void onClosePressed() {
        if (isShowingProgressDialog()) return;

        invokeResult(NUIArena.CODE_CLOSE_CLICK, "user close", new Bundle());
        this.dismiss();
    }

    private void onVerifyCode(final String code, final String emailId) {
        showProgressDialog();

        NXPVerifyArenaAccountForSignUpRequest request = new NXPVerifyArenaAccountForSignUpRequest(code, emailId);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();
                // The typed code is cleared on every outcome, including success, so a retry needs
                // the code typed again.
                verifyCodeView.clearCode();

                final int errorCode = result.errorCode;
                // Wrong or invalid codes are shown under the code field and keep the dialog open;
                // other failures raise an alert and also keep it open.
                if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode() ||
                        errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {
                    verifyCodeView.setCodeErrorMessage(result.errorText);
                    return;
                }

                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, errorCode);
                    return;
                }

                // The success bundle returns the trimmed email, and the message passed on is
                // result.errorDetail rather than errorText.
                Bundle bundle = new Bundle();
                bundle.putString(KEY_EMAIL_ID, emailId);
                invokeResult(errorCode, result.errorDetail, bundle);
                
                // The listener is already cleared here, so dismissing sends no further result.
                dismiss();
            }
        });
    }

    private void resendVerificationCode(final String email) {
        showProgressDialog();

        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPResendVerificationCodeForArenaAccountSignUpRequest request = new NXPResendVerificationCodeForArenaAccountSignUpRequest(email, locale);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();

                // One alert serves both outcomes: the server's errorText on failure, or a
                // localized "sent" message on success. Both go through showErrorAlert with
                // result.errorCode.
                String errorMessage;
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    errorMessage = result.errorText;
                } else {
                    errorMessage = NXLocalizedString.getText(getActivity(),
                            NXToyCommonPreferenceController.getInstance().getLocale(),
                            MigrationStrings.npres_auth_arena_send_verification_code_success);
                }
                // Any typed code is cleared after a resend, whether or not it succeeded.
                verifyCodeView.clearCode();

                NXPArenaUtil.showErrorAlert(getActivity(), errorMessage, result.errorCode);
            }
        });
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }
}
