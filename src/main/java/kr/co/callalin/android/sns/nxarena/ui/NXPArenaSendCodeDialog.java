/*
 * Lets the user enter an email ID, checks its format locally, and then posts a request to send a
 * password-reset verification code. On success it opens NXPArenaResetPasswordDialog for that
 * email. Results go to a single NPAuthListener through invokeResult. That method clears the
 * listener, so only the first result reaches the caller. Back and cancel report CODE_BACK_CLICK,
 * and close reports CODE_CLOSE_CLICK. Both are ignored while the progress dialog is showing.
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
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaSendCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaSendCodeDialog extends NPDialogBase {
    public final static String TAG = "NXPArenaSendCodeDialog";

    private NUIArenaSendCodeView sendCodeView;

    private NPAuthListener resultListener;

    /**
     * Delivers a result at most once per listener set, because the listener is nulled after the
     * call; any later call does nothing until setResultListener is called again.
     */
    private void invokeResult(int resultCode, String resultMsg, Bundle resultBundle) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, resultMsg, resultBundle);
            resultListener = null;
        }
    }

    /**
     * The theme resolved from the activity is stored in the arguments under "android:theme"; the
     * dialog takes no other arguments.
     */
    public static NXPArenaSendCodeDialog newInstance(Activity activity) {
        NXPArenaSendCodeDialog dialog = new NXPArenaSendCodeDialog();

        Bundle args = new Bundle();
        int style = NPDialogBase.getToyDefaultTheme(activity);
        args.putInt("android:theme", style);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        sendCodeView = (NUIArenaSendCodeView) inflater.inflate(LayoutResources.nxp_nexon_arena_send_code_view, container, false);

        sendCodeView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        sendCodeView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onPressCloseButton();
            }
        });

        sendCodeView.setSendCodeButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // The trimmed text is both validated and sent.
                if (!NXStringUtil.isValidEmail(sendCodeView.getIdText().trim())) {
                    // A malformed ID is reported inline, using the locale from the common
                    // preferences, and no request is sent.
                    sendCodeView.setIdErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), MigrationStrings.npres_auth_arena_need_id));
                    return;
                }

                String emailId = sendCodeView.getIdText().trim();
                sendVerificationCode(emailId);
            }
        });
        // The send button starts disabled, and nothing in this class enables it.
        sendCodeView.setSendVerificationCodeButtonEnabled(false);

        sendCodeView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        return sendCodeView;
    }

    @Override
    public void onBackPressed() {
        // While a request or the child dialog is in progress, back is ignored, so no result is
        // reported and the dialog stays open.
        if (progressDialog.isShowing()) return;

        invokeResult(NUIArena.CODE_BACK_CLICK, "user cancel", new Bundle());
        super.onBackPressed();
    }

    private void onPressCloseButton() {
        // Same guard as back, but the check goes through isShowingProgressDialog() and the dialog
        // is dismissed rather than going through onBackPressed.
        if (isShowingProgressDialog()) return;

        invokeResult(NUIArena.CODE_CLOSE_CLICK, "user close", new Bundle());
        this.dismiss();
    }

    private void sendVerificationCode(final String email) {
        showProgressDialog();

        // The request carries the trimmed email and the current locale from the common
        // preferences.
        NXPSendVerificationCodeForArenaAccountResetPasswordRequest request = new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(email, NXToyCommonPreferenceController.getInstance().getLocale());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();

                final int errorCode = result.errorCode;
                // These two ID errors are shown under the field so the user can correct the ID in
                // place; any other failure falls through to an alert.
                if ((errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT.getCode()
                        || errorCode == NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID.getCode())) {
                    sendCodeView.setIdErrorMessage(result.errorText);
                    return;
                }

                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, errorCode);
                    return;
                }

                showResetPasswordView(email);
            }
        });
    }

    private void showResetPasswordView(final String email) {
        // The progress dialog stays up while the reset dialog is open, which blocks back and close
        // here until the child reports a result.
        showProgressDialog();

        NXPArenaResetPasswordDialog dialog = NXPArenaResetPasswordDialog.newInstance(getActivity(), 0, email);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMsg, Bundle resultBundle) {
                dismissProgressDialog();
                // A cancel in the reset dialog returns the user to this dialog with the entered ID
                // unchanged.
                if (resultCode == NUIArena.CODE_BACK_CLICK) { // cancel
                    return;
                }
                if (resultCode == NUIArena.CODE_CLOSE_CLICK) { // close
                    // A close in the reset dialog also closes this one, and the caller receives
                    // CODE_CLOSE_CLICK.
                    onPressCloseButton();
                    return;
                }
                // Any other failure leaves this dialog open and reports nothing to the caller.
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) { // error
                    return;
                }
                // Success is forwarded with the child's code, message and bundle. The following
                // onBackPressed finds the listener already cleared, so the caller never also
                // receives CODE_BACK_CLICK. It also passes the progress check because the progress
                // dialog was dismissed above.
                invokeResult(resultCode, resultMsg, resultBundle);
                onBackPressed();
            }
        });
        dialog.showDialog(getActivity(), "NXPArenaResetPasswordDialog");
    }

    /**
     * Setting a listener re-arms result delivery after an earlier invokeResult cleared it.
     */
    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }
}
