package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComSearchIDPWDialog;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComSignUpUserAuthWebDialog;
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Sign-in provider for nxcom members: its screen (NXPNXComSignInDialog) checks the id and password
 * with the platform and hands them over, which the platform signs in with. The find id / find
 * password links open the member site's pages; the sign-up is the member site's, which this
 * screen doesn't offer. The membership's deletion page is the member site's too
 * (unregisterNexonMembership). There is no session of the provider's own, so logout, isConnect
 * and getUserInfo report success at once.
 */
public class NPNexonCom extends NPAuthPlugin implements NXPSignIn, NXPNexonComEventDelegate {

    public static final String SERVICE_NAME = "nxcom";

    public NPNexonCom(Context context) {
        super(context);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXCom.getValue();
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        NXPNXComSignInDialog dialog = NXPNXComSignInDialog.newInstance(activity, null, false);
        dialog.setEventHandler(this);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, NXPNXComSignInDialog.TAG);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                listener.onResult(AuthErrorCode.Success.value, "", null);
            }

            @Override
            public void onFailure(@NonNull NXPAuthError error) {
                listener.onResult(error.getErrorCode(), error.getErrorText(), null);
            }
        });
    }

    /**
     * The member site's deletion page for the member of the encrypted token (nxpToken: the member
     * access code); the listener is called once the page closes, whatever the user did there.
     */
    public void unregisterNexonMembership(Activity activity, String encrypt, String nxpToken, NPListener listener) {
        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page)
                + "/member/withdrawal";
        String postData = "encrypt=" + Uri.encode(encrypt) + "&nxpToken=" + Uri.encode(nxpToken);
        NPNXComSignUpUserAuthWebDialog page = NPNXComSignUpUserAuthWebDialog.newInstance(activity, url, postData);
        page.setCloseListener(() -> listener.onResult(new NXToyResult()));
        page.showDialog(activity, NPNXComSignUpUserAuthWebDialog.class.getSimpleName());
    }

    @Override
    public void onSearchID(Activity activity) {
        NPNXComSearchIDPWDialog.newInstance(activity, null, NPNXComSearchIDPWDialog.CODE_SEARCH_TYPE_ID)
                .showDialog(activity, NPNXComSearchIDPWDialog.TAG);
    }

    @Override
    public void onSearchPassword(Activity activity) {
        NPNXComSearchIDPWDialog.newInstance(activity, null, NPNXComSearchIDPWDialog.CODE_SEARCH_TYPE_PW)
                .showDialog(activity, NPNXComSearchIDPWDialog.TAG);
    }

    @Override
    public void onSignUpNXCom(Activity activity, NPAuthListener listener) {
        listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), "nxcom sign-up is not offered here", null);
    }

    @Override
    public void onSimpleSignUp(Activity activity, NPAuthListener listener) {
        onSignUpNXCom(activity, listener);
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
        if (listener != null) listener.onResult(AuthErrorCode.Success.value, null, null);
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), null, false, null);
    }
}
