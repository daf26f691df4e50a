/*
 * Deletes the signed-in account for a main-provider login, reporting null to the
 * AccountDeletionCallback on success and an NXPAuthError otherwise. delete first checks the
 * session type and the NXPService flag canDeleteKRPCAccount, then loads the joined service lists
 * and shows the confirmation alert with this object as its text source. On confirm, deleteAccount
 * fetches an encrypt token, opens the membership-unregister page through the provider for
 * LoginTypeNXCom, and re-queries the user status once that page closes. The final result comes
 * from the status check, not from the page itself. Several strings are looked up with the KO_KR
 * locale code instead of the default locale.
 */
package kr.co.callalin.npaccount.auth.account;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.common.NUIAlertDialog;

import res.MigrationStrings;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetNexonUserStatusRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * Implementation for KRPC account.
 */
@ExcludeFromDocs
public class NXPKrpcAccount implements Account, AccountDeletionAlertInfo {
    /**
     * Used only by getDescription, which needs it for the application name.
     */
    private final Context applicationContext;
    private final NXPStringResourceReader stringResourceReader;
    private final NXToyAuthManager authManager;
    private final NXToySession session;

    /**
     * @param applicationContext context whose application context is kept
     * @param stringResourceReader {@link NXPStringResourceReader} instance to get string resources
     * @param authManager {@link NXToyAuthManager} instance
     * @param session {@link NXToySession} instance
     */
    public NXPKrpcAccount(
            @NonNull Context applicationContext,
            @NonNull NXPStringResourceReader stringResourceReader,
            @NonNull NXToyAuthManager authManager,
            @NonNull NXToySession session) {
        // Only the application-wide context is stored, so an Activity passed here is not retained
        // by this object.
        this.applicationContext = applicationContext.getApplicationContext();
        this.stringResourceReader = stringResourceReader;
        this.authManager = authManager;
        this.session = session;
    }

    /**
     * Delete account
     * @param activity activity to show the deletion page on
     * @param loginType login type
     * @param callback AccountDeletionCallback
     * @see #showAccountDeletionPage(Activity, String, String, Runnable) show web page to delete account
     */
    private void deleteAccount(@NonNull Activity activity, int loginType, @NonNull AccountDeletionCallback callback) {
        // First step of deletion: request an encrypt token, which the unregister page needs.
        NXPGetEncryptTokenByNexonSNRequest request = new NXPGetEncryptTokenByNexonSNRequest();

        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // A token failure passes the server's code, text and detail through, and no page is
            // opened.
            if (result.errorCode != AuthErrorCode.Success.value) {
                callback.onResult(new NXPAuthError(result.errorCode, result.errorText, result.errorDetail));
                return;
            }

            NXPGetEncryptTokenByNexonSNResult encryptTokenResult = (NXPGetEncryptTokenByNexonSNResult) result;
            String encrypt = encryptTokenResult.result.encrypt;
            // The member access code stored in common preferences is passed to the page as
            // nxpToken.
            String accessCode = NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode();

            // The close listener is the only continuation: it runs when the page finishes,
            // whatever the user did there.
            showAccountDeletionPage(activity, encrypt, accessCode, () -> {
                NXPGetNexonUserStatusRequest nexonUserStatusRequest = new NXPGetNexonUserStatusRequest(loginType);

                // If the user status can still be fetched, the membership was not deleted
                NXToyRequestPostman.getInstance().postRequest(nexonUserStatusRequest, nexonUserStatusResult -> {
                    // A successful status means the account still exists, so
                    // UnregisterNexonAccountFailed is reported with the localized request-failed
                    // message. Every non-success status is taken as completed deletion.
                    if (nexonUserStatusResult.errorCode == AuthErrorCode.Success.value) {
                        String errorMessage = stringResourceReader.getString(MigrationStrings.npres_request_failed);
                        callback.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountFailed.value, errorMessage, errorMessage));
                        return;
                    }

                    callback.onResult(null);
                });
            });
        });
    }

    /**
     * Show the membership deletion web page through the {@link NPNexonCom} provider
     * @param activity activity to show the page on
     * @param encrypt encrypt token
     * @param nxpToken member access code
     * @param closeListener callback when closed
     */
    private void showAccountDeletionPage(@NonNull Activity activity, @NonNull String encrypt, @NonNull String nxpToken, @NonNull Runnable closeListener) {
        // Looks up the auth plugin registered for the LoginTypeNXCom login type.
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());

        // A missing provider, or one of another type, throws a RuntimeException. The deletion
        // callback is not called in that case.
        if (!(provider instanceof NPNexonCom)) {
            throw new RuntimeException("Vendor Auth Provider not found.");
        }

        NPNexonCom nexonCom = (NPNexonCom) provider;
        // The unregister result value is ignored; it only triggers the close listener.
        nexonCom.unregisterNexonMembership(activity, encrypt, nxpToken, result -> closeListener.run());
    }

    /**
     * Request account list and show dialog containing account information
     * @param activity activity to show dialogs on
     */
    @Override
    public void delete(@NonNull final Activity activity, @NonNull final AccountDeletionCallback callback) {
        // final so the lambdas can capture it; it is reused later for the user-status request.
        final int loginType = session.getType();
        if (!NXToyLoginType.isMainProviderType(loginType)) {
            String errorMessage = stringResourceReader.getString(MigrationStrings.npres_not_used_guest_user_or_not_logined_user_message);
            callback.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, errorMessage, errorMessage));
            return;
        }

        // A service-level switch. When it is off, the flow stops at an informational alert and no
        // service list is fetched.
        if (!NXPService.getInstance().canDeleteKRPCAccount()) {
            String errorMessage = stringResourceReader.getString(MigrationStrings.npres_not_support_delete_nexon_account_message);

            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setMessage(errorMessage);
            // The NexonAccountWithdrawalNotSupported error is delivered only when the confirm
            // button is tapped. No cancel listener is set on this dialog.
            alertDialog.setPositiveButton(stringResourceReader.getString(MigrationStrings.confirm), dialog -> {
                callback.onResult(new NXPAuthError(AuthErrorCode.NexonAccountWithdrawalNotSupported.value, errorMessage, errorMessage));
            });
            alertDialog.show();
            return;
        }

        authManager.getServiceListByUser(loginType, result -> {
            final NXPGetJoinServiceListByNpsnResult serviceListResult = (NXPGetJoinServiceListByNpsnResult) result;
            // On failure the server's error code is kept, but the text is replaced by a localized
            // message.
            if (serviceListResult.errorCode != AuthErrorCode.Success.value) {
                String errorMessage = stringResourceReader.getString(MigrationStrings.npres_withdrawal_failed_load_playing_game_list);
                callback.onResult(new NXPAuthError(serviceListResult.errorCode, errorMessage, errorMessage));
                return;
            }

            authManager.showAlertForAccountDeletion(activity, serviceListResult.result.mobileList, serviceListResult.result.pcList, this, new AlertDialogCallback() {
                @Override
                public void onClickNegativeButton() {
                    // The cancel message is fetched explicitly in the KO_KR locale, not the
                    // default one.
                    String errorMessage = stringResourceReader.getString(MigrationStrings.npres_account_deletion_cancel_message, NXPLocale.LOCALE.KO_KR.getLocaleCode());
                    callback.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountCancel.value, errorMessage, errorMessage));
                }

                @Override
                public void onClickPositiveButton() {
                    // Confirm starts the token → page → status-check sequence in deleteAccount.
                    deleteAccount(activity, loginType, callback);
                }
            });
        });
    }

    @Override
    public @NonNull String getTitle() {
        return stringResourceReader.getString(MigrationStrings.npres_withdrawal_confirm_title);
    }

    @Override
    public @NonNull String getUpdateIntervalText() {
        // Unlike the empty value in the global account flow, this type supplies an explanation of
        // the play list shown in the alert.
        return stringResourceReader.getString(MigrationStrings.npres_withdrawal_confirm_play_list_description);
    }

    @Override
    public @NonNull String getCurrentPlayingGamesText() {
        // Forced to KO_KR, like the button labels below.
        return stringResourceReader.getString(MigrationStrings.npres_account_deletion_alert_play_game_list, NXPLocale.LOCALE.KO_KR.getLocaleCode());
    }

    @Override
    public @NonNull String getDescription() {
        // The localized header template is filled with the application name. For example, a
        // template "%s account will be deleted" and an application named "Game" yield "Game
        // account will be deleted".
        return String.format(stringResourceReader.getString(MigrationStrings.npres_withdrawal_confirm_header_message), NXApplicationUtil.getApplicationName(applicationContext));
    }

    @Override
    public @NonNull String getHighlightedText() {
        return stringResourceReader.getString(MigrationStrings.npres_withdrawal_confirm_footer_highlighted_message);
    }

    @Override
    public @NonNull String getQuestionText() {
        return stringResourceReader.getString(MigrationStrings.npres_withdrawal_confirm_footer_message);
    }

    @Override
    public @NonNull String getWarningText() {
        // A warning line is shown in the alert header for this account type.
        return stringResourceReader.getString(MigrationStrings.npres_withdrawal_confirm_header_warning_message);
    }

    @Override
    public @NonNull String getCancelButtonText() {
        // Button labels are fetched in KO_KR regardless of the device locale.
        return stringResourceReader.getString(MigrationStrings.npres_cancel, NXPLocale.LOCALE.KO_KR.getLocaleCode());
    }

    @Override
    public @NonNull String getConfirmButtonText() {
        return stringResourceReader.getString(MigrationStrings.confirm, NXPLocale.LOCALE.KO_KR.getLocaleCode());
    }
}
