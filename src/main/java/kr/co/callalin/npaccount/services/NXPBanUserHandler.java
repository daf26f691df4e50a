package kr.co.callalin.npaccount.services;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.toy.listener.NPListener;

/**
 * Handles a result that says the user is banned (AuthBannedUser) or blocked until an identity
 * verification (NsrrsBlockIdentityVerification): when the service uses the SDK's ban dialog
 * (EnterToy's useToyBanDialog) the result's text is shown first, then the callback learns that
 * the user has to sign in again. Any other result goes on to the callback unchanged.
 */
public class NXPBanUserHandler implements NPListener {
    public interface Callback {
        void onResult(boolean needReLogin, @NonNull NXToyResult resultAfterUpdateReady);
    }

    private final Activity activity;
    private final Callback callback;

    public NXPBanUserHandler(@NonNull Activity activity, @NonNull Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(NXToyResult result) {
        boolean banned = result.errorCode == AuthErrorCode.AuthBannedUser.value
                || result.errorCode == AuthErrorCode.NsrrsBlockIdentityVerification.value;
        if (!banned) {
            callback.onResult(false, result);
            return;
        }
        if (!NXToyCommonPreferenceController.getInstance().getUseBanDialog() || activity.isFinishing()) {
            callback.onResult(true, result);
            return;
        }
        activity.runOnUiThread(() -> {
            NUIAlertDialog dialog = new NUIAlertDialog(activity);
            dialog.setMessage(result.errorText);
            dialog.setPositiveButton(activity.getString(R.string.confirm), null);
            dialog.setOnDismissListener(dialogInterface -> callback.onResult(true, result));
            dialog.show();
        });
    }
}
