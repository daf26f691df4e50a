/*
 * Dialog for changing an arena account's password. createView wires back, close, cancel and submit
 * handlers onto the inflated view. The submit handler checks field lengths and that the new and
 * confirm passwords match, then sends the current and new passwords as char arrays with the email
 * id from the arguments. The request callback clears the fields and zeroes the arrays, maps two
 * known errors to inline field messages and alerts on other failures. On success it reports the
 * email id and dismisses. Results go through invokeResult, which fires the listener at most once,
 * so success, back and close compete for a single delivery.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCharUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;
import kr.co.callalin.android.sns.nxarena.NUIArena;
import res.MigrationStrings;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendResetPasswordForSUserRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaChangePasswordView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaChangePasswordDialog extends NPDialogBase {

    public static final String TAG = "NXPArenaChangePasswordDialog";
    private NUIArenaChangePasswordView changePasswordView;

    private static final String KEY_PROTECT_MODE = "mode";
    private NPAuthListener resultListener;
    /**
     * Nulling the listener after the call makes delivery one-shot; later back or close presses
     * report nothing.
     */
    private void invokeResult(int result, String message, Bundle userInfo) {
        if (resultListener != null) {
            resultListener.onResult(result, message, userInfo);
            resultListener = null;
        }
    }

    public static NXPArenaChangePasswordDialog newInstance(Activity activity, int mode, String emailId) {
        NXPArenaChangePasswordDialog instance = new NXPArenaChangePasswordDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_PROTECT_MODE, mode);
        // Read back and trimmed in the submit handler as the request's email id.
        args.putString("KEY_EMAIL_ID", emailId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        changePasswordView = (NUIArenaChangePasswordView) inflater.inflate(LayoutResources.nxp_nexon_arena_change_password_view, container, false);

        changePasswordView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        changePasswordView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onPressCloseButton();
            }
        });

        changePasswordView.setResetPasswordButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                Context context = view.getContext();
                String locale = NXToyCommonPreferenceController.getInstance().getLocale();

                // 1. check valid input length
                if(changePasswordView.getCurrentPasswordLength() <= 0) {
                    changePasswordView.setPasswordErrorMessage(NXLocalizedString.getText(context, locale, MigrationStrings.npres_auth_arena_need_pw));
                    return;
                }

                if(changePasswordView.getPasswordLength() < 8) {
                    changePasswordView.setPasswordErrorMessage(NXLocalizedString.getText(context, locale, MigrationStrings.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }
                if(changePasswordView.getConfirmPasswordLength() < 8) {
                    changePasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(context, locale, MigrationStrings.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                // 2. check matching password
                Editable passwordTextEditable = changePasswordView.getPasswordTextEditable();
                Editable confirmPasswordTextViewTextEditable = changePasswordView.getConfirmPasswordTextViewTextEditable();
                Editable currentPasswordTextEditable = changePasswordView.getCurrentPasswordTextEditable();

                // A null editable only logs and returns, and the user sees no message.
                if(passwordTextEditable == null || confirmPasswordTextViewTextEditable == null || currentPasswordTextEditable == null) {
                    ToyLog.e("EditText is null.");
                    return;
                }

                // Char arrays instead of Strings let the secrets be overwritten with zeros after
                // use.
                final char[] password = NXCharUtil.getChars(passwordTextEditable);
                char[] confirmPassword = NXCharUtil.getChars(confirmPasswordTextViewTextEditable);

                if (NXCharUtil.equals(password, confirmPassword) == false) {
                    changePasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(context, NXToyCommonPreferenceController.getInstance().getLocale(), MigrationStrings.npres_auth_arena_passwords_do_not_match));

                    // On a mismatch both arrays are zeroed before returning, so no copy outlives
                    // the attempt.
                    Arrays.fill(password, (char) 0);
                    Arrays.fill(confirmPassword, (char) 0);
                    return;
                }

                // The confirm copy is no longer needed after the match. The new password is kept
                // for the request and zeroed in its callback.
                Arrays.fill(confirmPassword, (char) 0);

                final char[] currentPassword = NXCharUtil.getChars(currentPasswordTextEditable);
                String emailId = getArguments().getString("KEY_EMAIL_ID", "").trim();

                // send change password request
                sendChangePasswordForUnprotectSMode(emailId, currentPassword, password);
            }
        });

        changePasswordView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        changePasswordView.setResetPasswordButtonEnabled(false);

        return changePasswordView;
    }

    @Override
    public void onBackPressed() {
        // While a request is in flight back is ignored, so the result cannot be reported as a
        // cancel mid-request.
        if(progressDialog.isShowing())
        {
            return;
        }

        Bundle result = new Bundle();
        // The cancel carries USER_CANCEL and an empty bundle, then the base class handles the back
        // press.
        invokeResult(NXToyErrorCode.USER_CANCEL.getCode(), "user cancel", result);
        super.onBackPressed();
    }

    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }

    private void onPressCloseButton() {
        if(isShowingProgressDialog())
        {
            return;
        }

        // Close uses its own code, CODE_CLOSE_CLICK, so callers can tell it apart from a back or
        // cancel.
        invokeResult(NUIArena.CODE_CLOSE_CLICK, "user close", new Bundle());
        dismiss();
    }

    private void sendChangePasswordForUnprotectSMode(String emailId, char[] currentPassword, char[] newPassword) {
        // The progress dialog also arms the back and close guards until the callback dismisses it.
        showProgressDialog();

        String language = NXToyCommonPreferenceController.getInstance().getLocale();
        final NXPSendResetPasswordForSUserRequest request = new NXPSendResetPasswordForSUserRequest(emailId, currentPassword, newPassword, language);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Cleanup runs for every result before the branches, so after an inline error all
                // three fields are empty and must be retyped.
                dismissProgressDialog();

                changePasswordView.clearCurrentPasswordText();
                changePasswordView.clearPasswordText();
                changePasswordView.clearConfirmPasswordText();

                Arrays.fill(currentPassword, (char) 0);
                Arrays.fill(newPassword, (char) 0);

                int errorcode = result.errorCode;

                // A wrong current password is shown under the current-password field. The dialog
                // stays open and the listener is not called.
                if(errorcode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode()) {
                    changePasswordView.setCurrentPasswordErrorMessage(result.errorText);
                    return;
                }

                // A new password equal to the one in use is flagged under the confirm field.
                if(errorcode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    changePasswordView.setConfirmPasswordErrorMessage(result.errorText);
                    return;
                }

                if (errorcode != NXToyErrorCode.SUCCESS.getCode()) {
                    // Any other failure shows an alert and leaves the dialog open without
                    // notifying the listener.
                    NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, errorcode);
                    return;
                }

                Bundle userInfo = new Bundle();
                userInfo.putString("KEY_EMAIL_ID", emailId);

                // Only reached on success, so the code passed on is SUCCESS and userInfo carries
                // the trimmed email id.
                invokeResult(result.errorCode, result.errorText, userInfo);
                dismiss();
            }
        });
    }
}
