package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * What the nxcom sign-in screen hands to its provider: the find id / find password pages and the
 * two sign-ups (the member site's, the simple one), whose end reaches the listener.
 */
public interface NXPNexonComEventDelegate {
    void onSearchID(Activity activity);

    void onSearchPassword(Activity activity);

    void onSignUpNXCom(Activity activity, NPAuthListener listener);

    void onSimpleSignUp(Activity activity, NPAuthListener listener);
}
