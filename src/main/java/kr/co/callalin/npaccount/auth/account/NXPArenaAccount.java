/*
 * Deletes the signed-in account for a main-provider login through a chain of asynchronous
 * callbacks, reporting null to the AccountDeletionCallback on success and an NXPAuthError
 * otherwise. delete rejects guest or logged-out sessions and fetches the user's joined service
 * lists. It then shows the confirmation alert, passing this object as the AccountDeletionAlertInfo
 * that supplies the alert's text. Confirming posts an NXPDeleteAccountRequest. The server's
 * CanNotDeleteGlobalAccount answer does not end the flow: a prompt offers the CS web page, and
 * closing that page ends the flow with an ArenaCSPageClosed error.
 */
package kr.co.callalin.npaccount.auth.account;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.common.NUIAlertDialog;

import res.MigrationStrings;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPDeleteAccountRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * Implementation for Arena account.
 */
@ExcludeFromDocs
public class NXPArenaAccount implements Account, AccountDeletionAlertInfo {
    /**
     * Source of every localized string used by the dialogs, the error messages and the alert-text
     * getters below.
     */
    private final NXPStringResourceReader stringResourceReader;
    private final NXToyAuthManager authManager;
    private final NXToySession session;

    /**
     * @param stringResourceReader {@link NXPStringResourceReader} instance to get string resources
     * @param authManager {@link NXToyAuthManager} instance
     * @param session {@link NXToySession} instance
     */
    public NXPArenaAccount(@NonNull NXPStringResourceReader stringResourceReader, @NonNull NXToyAuthManager authManager, @NonNull NXToySession session) {
        this.stringResourceReader = stringResourceReader;
        this.authManager = authManager;
        this.session = session;
    }

    /**
     * Creates the error reported when the user cancels account deletion
     */
    private NXPAuthError createCancelError() {
        // The same localized message becomes both the error text and the error detail.
        String errorMessage = stringResourceReader.getString(MigrationStrings.npres_account_deletion_cancel_message);

        // Shared by three cancel paths: the Cancel button of the deletion alert, and the Cancel
        // button or dismissal of the CS prompt.
        return new NXPAuthError(AuthErrorCode.UnregisterNexonAccountCancel.value, errorMessage, errorMessage);
    }

    /**
     * Request account deletion
     * Calls callback with null when successful; if the global account can not be deleted,
     * asks the user to open the arena CS page, otherwise calls callback with error
     * @param activity activity to show dialogs on
     * @param callback AccountDeletionCallback
     * @see #showArenaCSPage(Activity, String, AccountDeletionCallback) show arena CS web page
     * @see #createCancelError() create cancel error
     */
    private void requestAccountDeletion(@NonNull Activity activity, @NonNull AccountDeletionCallback callback) {
        NXPDeleteAccountRequest request = new NXPDeleteAccountRequest();

        // The response falls into one of three outcomes: success, the global-account case that
        // opens the CS prompt, or any other error.
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (result.errorCode == AuthErrorCode.Success.value) {
                callback.onResult(null);
                return;
            }

            // Any failure other than CanNotDeleteGlobalAccount passes the server's code, text and
            // detail straight to the caller.
            if (result.errorCode != AuthErrorCode.CanNotDeleteGlobalAccount.value) {
                callback.onResult(new NXPAuthError(result.errorCode, result.errorText, result.errorDetail));
                return;
            }
            // The cast exposes result.csUrl, which is read only on this branch.
            final NXPToyDeleteAccountResult deleteResult = (NXPToyDeleteAccountResult) result;

            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setMessage(stringResourceReader.getString(MigrationStrings.npres_global_account_deletion_cs_alert_message));
            alertDialog.setPositiveButton(stringResourceReader.getString(MigrationStrings.npres_continue), dialog -> {
                // When the server sends no csUrl, a fixed default support address is used.
                String csUrl = NXStringUtil.getOrDefault(deleteResult.result.csUrl, "https://support.vendor.example");
                if (!(csUrl.startsWith("https://") || csUrl.startsWith("http://"))) {
                    csUrl = "https://" + csUrl;
                }
                // The deletion callback is not called here; it fires only when the web page is
                // closed.
                showArenaCSPage(activity, csUrl, callback);
            });
            alertDialog.setNegativeButton(stringResourceReader.getString(MigrationStrings.npres_cancel), dialog -> {
                callback.onResult(createCancelError());
            });
            // Dismissing the prompt without a button, for example with back, reports the same
            // cancel error as the Cancel button, so the caller still gets a result.
            alertDialog.setOnCancelListener(dialogInterface -> callback.onResult(createCancelError()));
            alertDialog.show();
        });
    }

    /**
     * Opens arena CS web page specified by url
     * When closed, call callback with error
     * @param activity activity to show the web page on
     * @param csUrl arena CS url
     * @param callback AccountDeletionCallback
     */
    private void showArenaCSPage(Activity activity, String csUrl, @NonNull AccountDeletionCallback callback) {
        // The page title is the localized customer-center string.
        NXPWebInfo webInfo = new NXPWebInfo(csUrl);
        webInfo.setTitle(stringResourceReader.getString(MigrationStrings.npres_customer_center));

        NXPWebDialog webDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        // Closing the page always yields ArenaCSPageClosed, never success, because nothing here
        // checks whether the account was deleted on the page.
        webDialog.setCloseListener(result -> {
            callback.onResult(new NXPAuthError(AuthErrorCode.ArenaCSPageClosed.value, "Arena CS page closed", "Arena CS page closed"));
        });
        webDialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * Request account list and show dialog containing account information
     * @param activity activity to show dialogs on
     */
    @Override
    public void delete(@NonNull final Activity activity, @NonNull final AccountDeletionCallback callback) {
        // The session's login type decides whether deletion is allowed at all and is passed on to
        // the service-list lookup.
        int loginType = session.getType();

        // Guests and users who are not logged in are rejected before any network request is made.
        if (!NXToyLoginType.isMainProviderType(loginType)) {
            String errorMessage = stringResourceReader.getString(MigrationStrings.npres_not_used_guest_user_or_not_logined_user_message);
            callback.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, errorMessage, errorMessage));
            return;
        }

        authManager.getServiceListByUser(loginType, result -> {
            final NXPGetJoinServiceListByNpsnResult serviceListResult = (NXPGetJoinServiceListByNpsnResult) result;
            // On failure the server's error code is kept, but the text is replaced by a localized
            // "failed to load game list" message.
            if (serviceListResult.errorCode != AuthErrorCode.Success.value) {
                String errorMessage = stringResourceReader.getString(MigrationStrings.npres_withdrawal_failed_load_playing_game_list);
                callback.onResult(new NXPAuthError(serviceListResult.errorCode, errorMessage, errorMessage));
                return;
            }

            // this is passed as the AccountDeletionAlertInfo, so the alert draws its title,
            // description, question and button labels from the getters below.
            authManager.showAlertForAccountDeletion(activity, serviceListResult.result.mobileList, serviceListResult.result.pcList, this, new AlertDialogCallback() {
                @Override
                public void onClickNegativeButton() {
                    callback.onResult(createCancelError());
                }

                @Override
                public void onClickPositiveButton() {
                    // Only an explicit confirm leads to the server-side deletion request.
                    requestAccountDeletion(activity, callback);
                }
            });
        });
    }

    @Override
    public @NonNull String getTitle() {
        // Title and highlighted text both use the same "global account deletion" word string.
        return stringResourceReader.getString(MigrationStrings.npres_global_account_deletion_word);
    }

    @Override
    public @NonNull String getUpdateIntervalText() {
        // This account type shows no update-interval text.
        return "";
    }

    @Override
    public @NonNull String getCurrentPlayingGamesText() {
        return stringResourceReader.getString(MigrationStrings.npres_account_deletion_alert_play_game_list);
    }

    @Override
    public @NonNull String getDescription() {
        return stringResourceReader.getString(MigrationStrings.npres_global_account_deletion_alert_description);
    }

    @Override
    public @NonNull String getHighlightedText() {
        return stringResourceReader.getString(MigrationStrings.npres_global_account_deletion_word);
    }

    @Override
    public @NonNull String getQuestionText() {
        return stringResourceReader.getString(MigrationStrings.npres_global_account_deletion_alert_question_message);
    }

    @Override
    public @NonNull String getWarningText() {
        // This account type shows no warning text.
        return "";
    }

    @Override
    public @NonNull String getCancelButtonText() {
        return stringResourceReader.getString(MigrationStrings.npres_cancel);
    }

    @Override
    public @NonNull String getConfirmButtonText() {
        return stringResourceReader.getString(MigrationStrings.confirm);
    }

}
