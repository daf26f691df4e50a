package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * Result of a provider plugin call: the code (0 is success), its message and the provider's data
 * (KEY_ID, KEY_ACCESSTOKEN, ...), which may be null.
 */
public interface NPAuthListener {
    void onResult(int code, String message, Bundle data);
}
