package kr.co.callalin.android.sns.email.util;

import android.content.Context;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * The SDK's strings for the sign-in screens, in the locale the game chose (NXToyLocaleManager).
 */
public class NPLocalizedStringWrapper {
    private final NXToyLocaleManager localeManager;

    public NPLocalizedStringWrapper(Context context) {
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    public String getString(int resourceId) {
        return localeManager.getString(resourceId);
    }
}
