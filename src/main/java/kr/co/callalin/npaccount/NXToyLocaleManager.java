package kr.co.callalin.npaccount;

import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.util.NUILocaleManager;

/**
 * The older name of NUILocaleManager: the SDK's strings in the chosen locale, and the chosen
 * country and locale.
 */
public class NXToyLocaleManager implements NXPStringResourceReader {
    private static NXToyLocaleManager instance;

    private final Context context;

    private NXToyLocaleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NXToyLocaleManager getInstance(@NonNull Context context) {
        if (instance == null) instance = new NXToyLocaleManager(context);
        return instance;
    }

    public static NXToyLocaleManager getInstance() {
        return getInstance(NXPApplicationManager.getInstance());
    }

    @NonNull
    public String getString(int resourceId) {
        return NUILocaleManager.Companion.getString(context, resourceId);
    }

    @NonNull
    public String getString(int resourceId, @NonNull String localeCode) {
        return NUILocaleManager.Companion.getString(context, resourceId, localeCode);
    }

    @NonNull
    public NXPLocale.COUNTRY getCountry() {
        return NUILocaleManager.getCountry();
    }

    @NonNull
    public NXPLocale.LOCALE getLocale() {
        return NUILocaleManager.getLocale();
    }
}
