package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * Result of NPAuthPlugin.getFriends: the code, its message, whether a next page follows and the
 * friends' data.
 */
public interface NPAuthFriendsListener {
    void onResult(int code, String message, boolean hasNext, Bundle data);
}
