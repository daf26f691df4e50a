/*
 * Runs Sign in with Apple through a web dialog and keeps the resulting identity in private shared
 * preferences. signIn stores the caller's callback, opens a dialog on a server-built URL and binds
 * two custom schemes to handlers. The complete handler parses a token JSON from the query string,
 * decodes the user from the id token's payload, persists user id, id token and email, and reports
 * a Bundle; the fail handler maps the server's error to a code. Each result goes out once through
 * the lock-guarded dispatch helpers, which clear the callback. The getters, isConnected and
 * signOut only read or clear the stored values.
 */
package kr.co.callalin.android.sns.apple;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import res.MigrationStrings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

import org.json.JSONObject;

public class NXPAppleWebOAuth implements NXPAppleOAuthInterface
{
    private static final String APPLE_OAUTH_PREF_NAME = "nxpAppleSignInOAuthPreference";
    private static final String USER_ID_PREF_KEY_NAME = "nxpAppleSignInUserIdKey";
    private static final String ID_TOKEN_PREF_KEY_NAME = "nxpAppleSignInIdTokenKey";
    private static final String EMAIL_PREF_KEY_NAME = "nxpAppleSignInEmailKey";

    private static final String APPLE_SIGN_IN_WEB_URL = "%s/page/appleid/login/%s.nx?bundleid=%s";
    private static final String APPLE_SIGN_IN_COMPLETE_SCHEME = "nexon://apple-sign-in/complete";
    private static final String APPLE_SIGN_IN_FAIL_SCHEME = "nexon://apple-sign-in/fail";
    private static final String APPLE_SIGN_IN_USER_CANCELLED_MESSAGE = "user_cancelled_authorize";

    /**
     * Keys of the Bundle handed to onSignIn; the refresh token is delivered only here and is never
     * written to preferences.
     */
    static final String KEY_USERID = "userId";
    static final String KEY_ID_TOKEN = "idToken";
    static final String KEY_ID_REFRESH_TOKEN = "refreshToken";
    static final String KEY_ID_EMAIL = "email";

    private final SharedPreferences preferences;

    /**
     * Guards the dispatch and dismiss helpers, so signInCallback and appleSignInWebDialog are each
     * read and nulled in one step.
     */
    private final Object lock = new Object();
    private final NXToyLocaleManager localeManager;
    /**
     * Held from signIn until the first dispatched result; the dispatch helpers clear it, so later
     * events, such as the dialog closing after success, reach no one.
     */
    private SignInCallback signInCallback;
    /**
     * Non-null while a sign-in dialog is open; signIn uses it to reject overlapping attempts.
     */
    private NXPWebDialog appleSignInWebDialog;

    public NXPAppleWebOAuth(@NonNull Context context)
    {
        preferences = context.getSharedPreferences(APPLE_OAUTH_PREF_NAME, Context.MODE_PRIVATE);
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    @Nullable
    @Override
    public String getAccessToken()
    {
        return preferences.getString(ID_TOKEN_PREF_KEY_NAME, null);
    }

    @Override
    public String getEmail()
    {
        return preferences.getString(EMAIL_PREF_KEY_NAME, null);
    }

    @Nullable
    @Override
    public String getUserId()
    {
        return preferences.getString(USER_ID_PREF_KEY_NAME, null);
    }

    @Override
    public boolean isConnected()
    {
        String idToken = getAccessToken();
        return NXStringUtil.isNotEmpty(idToken);
    }

    @Override
    public void signIn(@NonNull Activity activity, @Nullable SignInCallback callback)
    {
        // A second call while a dialog is open fails only that caller and leaves the first
        // attempt's stored callback untouched.
        if (appleSignInWebDialog != null)
        {
            if (callback != null)
            {
                callback.onFailed(NXToyErrorCode.APPLE_AUTH_ALREADY_IN_PROGRESS.getCode(), localeManager.getString(MigrationStrings.npres_auth_apple_sign_in_already_in_progress));
            }
            return;
        }

        // Stored before building the URL so that a URL failure can already be reported through
        // dispatchFailResult; the dialog is never created on that path, so a later signIn is not
        // blocked.
        signInCallback = callback;

        final String signInUrl = getSignInUrl();
        if (NXStringUtil.isNullOrEmpty(signInUrl))
        {
            dispatchFailResult(NXToyErrorCode.APPLE_AUTH_INTERNAL_ERROR.getCode(), localeManager.getString(MigrationStrings.npres_auth_apple_internal_logic_error));
            return;
        }

        NXPWebInfo webInfo = new NXPWebInfo(signInUrl);
        webInfo.setTitle(localeManager.getString(MigrationStrings.npres_auth_sign_in_with_apple_webview_title));
        webInfo.addSchemeAction(APPLE_SIGN_IN_COMPLETE_SCHEME, createSchemeActionForSucceed());
        webInfo.addSchemeAction(APPLE_SIGN_IN_FAIL_SCHEME, createSchemeActionForFail());

        appleSignInWebDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        // Closing the dialog reports a user cancel; if a result was already dispatched, the
        // callback is null and this report is dropped.
        appleSignInWebDialog.setCloseListener(result -> {
            dispatchFailResult(NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode(), "user canceled");
            appleSignInWebDialog = null;
        });
        appleSignInWebDialog.showDialog(activity, "NXPWebDialog");
    }

    @Override
    public void signOut()
    {
        // Removes all three persisted values, after which isConnected returns false.
        preferences.edit()
            .remove(USER_ID_PREF_KEY_NAME)
            .remove(ID_TOKEN_PREF_KEY_NAME)
            .remove(EMAIL_PREF_KEY_NAME)
            .apply();
    }


    private NXPWebSchemeActionListener createSchemeActionForSucceed()
    {
        return (callbackUrl, queryString) ->
        {
            // 쿼리 문자열에는 토큰이 들어 있으므로 내용은 로그에 남기지 않는다.
            ToyLog.dd("queryString received");
            // The "token" parameter carries a JSON object; a missing parameter becomes an empty
            // string, which JSONObject rejects, landing in the catch with every value still null.
            Map<String, String> queryData = NXStringUtil.parseQueryString(queryString);
            String userId = null;
            String idToken = null;
            String refreshToken = null;
            String email = null;

            try
            {
                String tokenData = NXStringUtil.getOrEmpty(queryData.get("token"));

                JSONObject tokenJsonObject = new JSONObject(tokenData);
                // getString throws when id_token or refresh_token is absent, so either one missing
                // sends control to the catch.
                idToken = tokenJsonObject.getString("id_token"); // 서버에서 수신한 결과에서 받은 Signed id_token.
                refreshToken = tokenJsonObject.getString("refresh_token"); // 서버에서 수신한 결과에서 받은 Signed refresh_token.
                JSONObject userData = parseUserJson(idToken);
                if (userData != null)
                {
                    // The email falls back to "" when the payload has none, so it is optional
                    // while sub is not.
                    userId = userData.optString("sub", ""); // 사용자를 고유하게 식별하는 subject. 애플 유저 별 고유한 값
                    email = userData.optString("email", "");  // 이메일 주소, 이메일을 가져 올 수 있는 경우에만 포함된다.
                }
            }
            catch (Exception e)
            {
                ToyLog.e("appleOAuth queryString parse exception. message:" + e.getMessage());
            }

            // Email is not checked, so a sign-in without one still succeeds and stores an empty
            // string.
            if (NXStringUtil.isNullOrEmpty(userId) || NXStringUtil.isNullOrEmpty(idToken) || NXStringUtil.isNullOrEmpty(refreshToken))
            {
                dispatchFailResult(NXToyErrorCode.APPLE_AUTH_PARSE_ERROR.getCode(), localeManager.getString(MigrationStrings.npres_auth_apple_server_response_data_parsing_failed));
                dismissSignInWebDialog();
                return;
            }

            // 유저 아이디와 토큰을 저장해둔다.
            preferences.edit()
                .putString(USER_ID_PREF_KEY_NAME, userId)
                .putString(ID_TOKEN_PREF_KEY_NAME, idToken)
                .putString(EMAIL_PREF_KEY_NAME, email)
                .apply();

            Bundle bundle = new Bundle();
            bundle.putString(KEY_USERID, userId);
            bundle.putString(KEY_ID_EMAIL, email);
            bundle.putString(KEY_ID_REFRESH_TOKEN, refreshToken);
            bundle.putString(KEY_ID_TOKEN, idToken);

            // The callback is notified before the dialog is dismissed, and dismissSignInWebDialog
            // nulls the reference first, so any cancel report from the close listener finds no
            // callback.
            dispatchSignInResult(bundle);
            dismissSignInWebDialog();
        };
    }

    private void dismissSignInWebDialog()
    {
        synchronized (lock)
        {
            NXPWebDialog webDialog = appleSignInWebDialog;
            appleSignInWebDialog = null;
            if (webDialog != null)
            {
                webDialog.dismiss();
            }
        }
    }

    private void dispatchFailResult(int errorCode, String errorMessage)
    {
        synchronized (lock)
        {
            // Take-and-clear makes the first dispatched result final; later success or failure
            // reports are ignored.
            SignInCallback callback = signInCallback;
            signInCallback = null;
            if (callback != null)
            {
                callback.onFailed(errorCode, errorMessage);
            }
        }
    }

    private void dispatchSignInResult(Bundle result)
    {
        synchronized (lock)
        {
            SignInCallback callback = signInCallback;
            signInCallback = null;
            if (callback != null)
            {
                callback.onSignIn(result);
            }
        }
    }

    private NXPWebSchemeActionListener createSchemeActionForFail()
    {
        return (callbackUrl, queryString) ->
        {
            // Example: "error=user_cancelled_authorize" maps to APPLE_AUTH_USER_CANCELED;
            // "error=invalid_grant", or a missing error replaced by the localized parsing message,
            // maps to APPLE_AUTH_SERVER_ERROR.
            String errorMessage = NXStringUtil.parseQueryString(queryString).get("error");
            if (NXStringUtil.isNullOrEmpty(errorMessage))
            {
                errorMessage = localeManager.getString(MigrationStrings.npres_auth_apple_server_response_data_parsing_failed);
            }

            int errorCode = APPLE_SIGN_IN_USER_CANCELLED_MESSAGE.equals(errorMessage) ? NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode() : NXToyErrorCode.APPLE_AUTH_SERVER_ERROR.getCode();
            dispatchFailResult(errorCode, errorMessage);
            dismissSignInWebDialog();
        };
    }

    @Nullable
    private String getSignInUrl()
    {
        NXPApplicationConfigManager applicationConfig = NXPApplicationConfigManager.getInstance();

        try
        {
            // Fills the three placeholders in order; server S, client C and app id "a b" give
            // S/page/appleid/login/C.nx?bundleid=a+b.
            return String.format(APPLE_SIGN_IN_WEB_URL, applicationConfig.getServerURL(NXPApplicationConfigInterface.ServerType.Bolt), applicationConfig.getClientId(), URLEncoder.encode(NXToyCommonPreferenceController.getInstance().getAppId(), "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            ToyLog.e("appleSignIn getSignInUrl exception", "error", e.toString());
            // Null here makes signIn report APPLE_AUTH_INTERNAL_ERROR.
            return null;
        }
    }

    @Nullable
    private JSONObject parseUserJson(@Nullable String idToken)
    {
        if (NXStringUtil.isNullOrEmpty(idToken))
        {
            return null;
        }

        try
        {
            // The id token is a dot-separated JWT whose middle part is the payload: "a.b.c" splits
            // into three parts and "b" is decoded, while a token with no dot yields one part and
            // null.
            String idTokenSet[] = idToken.split("\\.");
            if (idTokenSet.length < 2)
            {
                ToyLog.e("appleSignIn encodedUser parse failed", "error", "idTokenSet is invalid");
                return null;
            }

            // Any decode or JSON failure becomes null, which leaves the user id null and makes the
            // caller report a parse error.
            String jsonString = NXStringUtil.base64DecodeStr(idTokenSet[1]);
            return new JSONObject(jsonString);
        }
        catch (Exception e)
        {
            ToyLog.e("appleSignIn encodedUser parse failed", "error", e.toString());
            return null;
        }
    }
}
