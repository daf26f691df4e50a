/*
 * Runs an OTP check for a login and reports the outcome to the caller's listener. For
 * main-provider logins other than LoginTypeNXJapan, it asks NXToyAuthManager for the user's
 * security info. It then either completes at once with the encrypted member serial number or, when
 * the security state is JPPC_OTP_USER, opens a web dialog and waits for one of two scheme URLs.
 * resultListener holds the single pending callback, and a non-null value marks an attempt in
 * progress. dispatchSuccessResult and dispatchFailedResult take and clear it under lock, so each
 * attempt reports at most once through them. The scheme listeners and the dialog's close listener
 * all end in those dispatchers, and dismissDialog then tears the dialog down.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import res.MigrationStrings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPGoogleAuthenticatorOtpProvider implements OtpProvider {

    /**
     * Base page URL built once per instance from the configured server; the web step appends the
     * URL-encoded security id after the trailing query key.
     */
    private final String URL_OTP_CONNECT = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan) + "/authopenotp?nexonSN=";
    /**
     * Scheme URLs the OTP page navigates to; each is registered on the NXPWebInfo with its own
     * listener, the success one carrying the member serial in its data and the close one
     * cancelling.
     */
    private final String URL_SCHEME_SUCCESS = "nxptoy://toylogin.nexon.co.jp/authsuccess";
    private final String URL_SCHEME_CLOSE = "nxptoy://toylogin.nexon.co.jp/webviewclose";

    /**
     * Assigned only once an attempt passes the early checks; both close paths read it to build the
     * cancel message.
     */
    private NXToyLocaleManager localeManager;

    /**
     * The dialog of the current attempt; set by showWeb and swapped to null by dismissDialog.
     */
    private NXPWebDialog webDialog;
    /**
     * Non-null from the assignment in authenticateWithOtp until a dispatcher or the lookup's
     * failure branch clears it; a call arriving in between fails at once with
     * ALREADY_RUNNING_IN_ANOTHER_PROCESS.
     */
    private NXPProviderAuthenticationListener resultListener;

    /**
     * Guards the swap-and-clear of resultListener and webDialog, which happens from async and web
     * callbacks.
     */
    private final Object lock = new Object();

    @Override
    public void authenticateWithOtp(final Activity activity, @Nullable final NXPProviderAuthenticationInfo providerAuthenticationInfo,
                                    @NonNull final NXPProviderAuthenticationListener providerAuthenticationListener) {
        if(resultListener != null){
            providerAuthenticationListener.onFailure(new NXPAuthError(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", ""));
            return;
        }

        // Missing info is reported as an internal error before any state is touched, so the
        // provider stays free for the next call.
        if(providerAuthenticationInfo == null){
            providerAuthenticationListener.onFailure(new NXPAuthError(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), "internal logic error", ""));
            return;
        }

        // Types that are not main providers, and LoginTypeNXJapan below, pass through unchanged;
        // these early returns never set resultListener, so they leave no running state behind.
        final int loginType = providerAuthenticationInfo.getLoginType();
        if(NXToyLoginType.isMainProviderType(loginType) == false){
            providerAuthenticationListener.onSuccess(providerAuthenticationInfo);
            return;
        }

        if(loginType == NXToyLoginType.LoginTypeNXJapan.getValue()){
            providerAuthenticationListener.onSuccess(providerAuthenticationInfo);
            return;
        }

        // Marks the attempt as running before the async lookup; from here every outcome must clear
        // it, or all later calls are rejected.
        resultListener = providerAuthenticationListener;

        localeManager = NXToyLocaleManager.getInstance();

        String userId = null;
        // LoginTypeFaceBook logins pass getFbBizToken as the user id; every other type passes
        // getId.
        if(loginType == NXToyLoginType.LoginTypeFaceBook.getValue()){
            userId = providerAuthenticationInfo.getFbBizToken();
        }
        else{
            userId = providerAuthenticationInfo.getId();
        }

        NXToyAuthManager.getInstance().getUserSecurityInfo(loginType, userId, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                // Any error code other than SUCCESS goes straight to the caller's listener, after
                // the running state is cleared under the lock.
                if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    // release the running state so that a later attempt is not rejected
                    synchronized (lock){
                        resultListener = null;
                    }
                    providerAuthenticationListener.onFailure(new NXPAuthError(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail));
                    return;
                }

                // The cast relies on a successful result being an NXToyGetUserSecurityInfoResult.
                NXToyGetUserSecurityInfoResult securityResult = (NXToyGetUserSecurityInfoResult)nxToyResult;
                String sn = securityResult.result.securityId;
                int securityState = securityResult.result.securityState;
                // Only JPPC_OTP_USER accounts see the web page; any other state completes now with
                // a copy of the provider info whose encrypted member SN is the security id.
                if(securityState != NXToyGetUserSecurityInfoResult.SecurityState.JPPC_OTP_USER.getValue()){
                    dispatchSuccessResult(new NXPProviderAuthenticationInfo.UpdateBuilder(providerAuthenticationInfo).setEncryptedMemberSN(sn).build());
                    return;
                }

                // Encodes the id for the query string; Java always supports UTF-8, so the catch
                // does not run in practice.
                try {
                    sn = URLEncoder.encode(sn, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                NXPWebInfo webInfo = new NXPWebInfo(URL_OTP_CONNECT + sn);
                webInfo.setTitleBar(false);
                // The success listener copies the original provider info, so the result keeps
                // every field and replaces only the member SN.
                webInfo.addSchemeAction(URL_SCHEME_SUCCESS, getOTPSuccessListener(providerAuthenticationInfo));
                webInfo.addSchemeAction(URL_SCHEME_CLOSE, getCloseWebListener());
                showWeb(activity, webInfo);
            }
        });
    }

    private NXPWebSchemeActionListener getOTPSuccessListener(final NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo){
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String s, String data) {
                // The serial is taken raw from the scheme data; if the key is absent it is "" and
                // the attempt still succeeds.
                String memberSN = getValueFromSchemeData("memberSN=", data);
                dispatchSuccessResult(new NXPProviderAuthenticationInfo.UpdateBuilder(nxpProviderAuthenticationInfo).setEncryptedMemberSN(memberSN).build());
                // The result is dispatched before dismissal; because resultListener is already
                // cleared, a close callback fired afterwards finds no listener and reports
                // nothing.
                dismissDialog();
            }
        };
    }

    private NXPWebSchemeActionListener getCloseWebListener(){
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String s, String s1) {
                // A close requested by the page reports cancellation with code 90201 and the
                // localized npres_logincancel text, which is passed as both message and detail.
                dispatchFailedResult(90201, localeManager.getString(MigrationStrings.npres_logincancel));
                dismissDialog();
            }
        };
    }

    /**
     * Reading and nulling the listener in one locked step means the first of success, page close
     * or dialog close wins, and the rest become no-ops.
     */
    private void dispatchSuccessResult(NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo){
        synchronized (lock){
            NXPProviderAuthenticationListener listener = resultListener;
            resultListener = null;
            if(listener != null){
                listener.onSuccess(nxpProviderAuthenticationInfo);
            }
        }
    }

    private void dispatchFailedResult(int errorCode, String errorMsg){
        synchronized (lock){
            NXPProviderAuthenticationListener listener = resultListener;
            resultListener = null;
            if(listener != null){
                listener.onFailure(new NXPAuthError(errorCode, errorMsg, errorMsg));
            }
        }
    }

    private void showWeb(final Activity activity, final NXPWebInfo webInfo) {
        // Closing the dialog itself reports the same cancellation as the page's close scheme.
        webDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        webDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult item) {
                dispatchFailedResult(90201, localeManager.getString(MigrationStrings.npres_logincancel));
            }
        });
        webDialog.showDialog(activity, "NXPWebDialog");
    }




    /**
     * Splits on '&' and returns the text after the key of a matching part; a later match overrides
     * an earlier one, no match gives "", and nothing is URL-decoded. For example,
     * "a=1&memberSN=AB%2B" gives "AB%2B". urlInfo must not be null, since split on null throws
     * NullPointerException.
     */
    private String getValueFromSchemeData(@NonNull String key, String urlInfo) {
        String[] infoArray = urlInfo.split("&");
        String value = "";
        for (String arr : infoArray) {
            if (arr.startsWith(key)) {
                value = arr.substring(key.length());
            }
        }
        return value;
    }

    /**
     * The null swap under the lock lets each dialog be dismissed at most once, even if both scheme
     * listeners fire.
     */
    private void dismissDialog(){
        synchronized (lock){
            NPDialogBase dialog = webDialog;
            webDialog = null;
            if(dialog != null){
                dialog.dismiss();
            }
        }
    }
}
