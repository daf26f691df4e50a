package kr.co.callalin.android.sns.email;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailSignUpDialog;

/**
 * Sign-in provider for the platform's own e-mail accounts. Its screens ask for the address, then
 * for the password of a registered one (NPEmailLoginDialog) or a new one for a sign-up
 * (NPEmailSignUpDialog); either hands over the address and password, which the platform signs in
 * with. Back on the second screen returns to the first with the address filled in. There is no
 * session of the provider's own, so logout, isConnect and getUserInfo report success at once.
 */
public class NPEmail extends NPAuthPlugin implements NXPSignIn {

    public static final String SERVICE_NAME = "email";
    public static final String KEY_AUTH_INFO = "legacy_auth_info_for_email_and_arena";
    private static final int BACK_TO_CHECK = 90204;

    public NPEmail(Context context) {
        super(context);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeEmail.getValue();
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        showLoginCheck(activity, null, listener);
    }

    private void showLoginCheck(Activity activity, String emailId, NPAuthListener listener) {
        NPEmailLoginCheckDialog checkDialog = NPEmailLoginCheckDialog.newInstance(activity, null);
        checkDialog.setEmailId(emailId);
        checkDialog.setResultListener((errorCode, errorText, registered, email) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(errorCode, errorText, null);
                return;
            }
            NPEmailListener next = (code, text, extra) -> {
                if (code == BACK_TO_CHECK) {
                    showLoginCheck(activity, email, listener);
                } else {
                    listener.onResult(code, text, extra);
                }
            };
            if (registered) {
                NPEmailLoginDialog loginDialog = NPEmailLoginDialog.newInstance(activity, email);
                loginDialog.setResultListener(next);
                loginDialog.showDialog(activity, NPEmailLoginDialog.TAG);
            } else {
                NPEmailSignUpDialog signUpDialog = NPEmailSignUpDialog.newInstance(activity, email, null);
                signUpDialog.setResultListener(next);
                signUpDialog.showDialog(activity, NPEmailSignUpDialog.TAG);
            }
        });
        checkDialog.showDialog(activity, NPEmailLoginCheckDialog.TAG);
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        login(activity, (errorCode, errorText, extra) -> {
            // A screen that ends with credentials hands them over with the platform's code; any
            // other end (a cancel, an address already in use) is the failure.
            NXPPendingAuthenticationInfo info = extra == null ? null : extra.getParcelable(KEY_AUTH_INFO);
            if (info == null) {
                listener.onFailure(new NXPAuthError(errorCode, errorText, errorText));
                return;
            }
            listener.onSuccess(info.getProviderAuthenticationInfo());
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null) listener.onResult(AuthErrorCode.Success.value, "", null);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener != null) listener.onResult(AuthErrorCode.Success.value, null, null);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        isConnect(context, listener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener == null) return;
        Bundle authInfo = new Bundle();
        authInfo.putString("KEY_ACCESSTOKEN", "");
        authInfo.putString("KEY_SECRETTOKEN", "");
        listener.onResult(AuthErrorCode.Success.value, null, authInfo);
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), null, false, null);
    }
}
