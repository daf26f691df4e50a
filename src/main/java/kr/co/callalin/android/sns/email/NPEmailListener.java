package kr.co.callalin.android.sns.email;

import android.os.Bundle;

/**
 * Result of an e-mail sign-in screen: the code (0 is success), its message and the screen's data
 * ("toyresult", the platform's answer as JSON, and the sign-in's credentials), which may be null.
 */
public interface NPEmailListener {
    void onComplete(int errorCode, String errorText, Bundle extra);
}
