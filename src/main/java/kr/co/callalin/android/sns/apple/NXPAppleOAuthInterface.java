package kr.co.callalin.android.sns.apple;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sign in with Apple: signs the user in on Apple's page and keeps the Apple user, its id token and
 * e-mail address until signed out.
 */
public interface NXPAppleOAuthInterface
{
    String getAccessToken();

    String getEmail();

    String getUserId();

    boolean isConnected();

    void signIn(Activity activity, SignInCallback callback);

    void signOut();

    interface SignInCallback
    {
        void onSignIn(Bundle result);

        void onFailed(int errorCode, String errorMessage);
    }
}
