package com.callalin.core.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's configuration, read from the meta-data of its manifest's application element. Each
 * key is the name of its getter's value (e.g. "serviceId", "storeType"); the server of a
 * ServerType is "serverURL." + the type's name (e.g. "serverURL.Bolt"), and "serverEnvironment"
 * is one of the ServerEnvironment names (Live when absent).
 */
public class NXPApplicationConfigManager implements NXPApplicationConfigInterface {
    private static NXPApplicationConfigManager instance;

    private Bundle metaData;

    public static NXPApplicationConfigManager getInstance() {
        return getInstance(false);
    }

    /**
     * With strict, throws IllegalStateException while no configuration could be read yet.
     */
    public static synchronized NXPApplicationConfigManager getInstance(boolean strict) {
        if (instance == null) instance = new NXPApplicationConfigManager();
        if (instance.metaData == null && NXPApplicationManager.isCreated()) {
            instance.initialize(NXPApplicationManager.getInstance());
        }
        if (strict && instance.metaData == null) {
            throw new IllegalStateException("NXPApplicationConfigManager is not initialized.");
        }
        return instance;
    }

    public synchronized void initialize(@NonNull Context context) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            metaData = bundle == null ? new Bundle() : bundle;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
    }

    private String getString(String key, String defaultValue) {
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    private boolean getBoolean(String key) {
        return metaData != null && metaData.getBoolean(key, false);
    }

    private int getInt(String key) {
        return metaData == null ? 0 : metaData.getInt(key, 0);
    }

    /** A comma-separated value as its parts; null when absent. */
    @Nullable
    private String[] getArray(String key) {
        String value = getString(key, null);
        return value == null ? null : value.split("\\s*,\\s*");
    }

    @NonNull
    public String getServerURL(@NonNull ServerType serverType) {
        return getString("serverURL." + serverType.name(), "");
    }

    @NonNull
    public ServerEnvironment getServerEnvironment() {
        String name = getString("serverEnvironment", ServerEnvironment.Live.name());
        for (ServerEnvironment environment : ServerEnvironment.values()) {
            if (environment.name().equalsIgnoreCase(name)) return environment;
        }
        return ServerEnvironment.Live;
    }

    @NonNull public String getServiceId() { return getString("serviceId", ""); }

    @NonNull public String getClientId() { return getString("clientId", ""); }

    @NonNull public String getStoreType() { return getString("storeType", ""); }

    @Nullable
    public String getCompanyName(@Nullable String defaultName) { return getString("companyName", defaultName); }

    public boolean getDeleteUserOnInitialize() { return getBoolean("deleteUserOnInitialize"); }

    public boolean getGuestLoginAlertEnabled() { return getBoolean("guestLoginAlertEnabled"); }

    public boolean getWebViewTimerEnabled() { return getBoolean("webViewTimerEnabled"); }

    public boolean getNexonAccountWithdrawalEnabled() { return getBoolean("nexonAccountWithdrawalEnabled"); }

    public boolean getLoginHistoryButtonRightAlignEnabled() { return getBoolean("loginHistoryButtonRightAlignEnabled"); }

    public boolean getNexonEventKeysDebugMode() { return getBoolean("nexonEventKeysDebugMode"); }

    @NonNull public String getAnalyticsServiceID() { return getString("analyticsServiceID", ""); }

    @NonNull public String getAnalyticsRegionHost() { return getString("analyticsRegionHost", ""); }

    @NonNull public String getAnalyticsCustomConfig() { return getString("analyticsCustomConfig", ""); }

    @Nullable public String[] getNxLogFieldFilterTypeExclude() { return getArray("nxLogFieldFilterTypeExclude"); }

    @Nullable public String[] getNxLogFieldFilterTypeHashing() { return getArray("nxLogFieldFilterTypeHashing"); }

    @Nullable public String[] getNxLogFieldFilterTypeMasking() { return getArray("nxLogFieldFilterTypeMasking"); }

    @NonNull public String getBoaraSenderIdPrefix() { return getString("boaraSenderIdPrefix", ""); }

    @NonNull public String getNaverOAuthClientId() { return getString("naverOAuthClientId", ""); }

    @NonNull public String getNaverOAuthClientSecret() { return getString("naverOAuthClientSecret", ""); }

    @NonNull public String getNaverOAuthClientName() { return getString("naverOAuthClientName", ""); }

    @NonNull public String getLineLoginChannelId() { return getString("lineLoginChannelId", ""); }

    /** The LINE login server (its OAuth pages), https://access.line.me unless the app sets another. */
    @NonNull public String getLineLoginURL() { return getString("lineLoginURL", "https://access.line.me"); }

    @NonNull public String getBeanfunClientId() { return getString("beanfunClientId", ""); }

    @NonNull public String getBeanfunGameName() { return getString("beanfunGameName", ""); }

    /** The beanfun login server (its OpenID pages), https://openid.beanfun.com unless the app sets another. */
    @NonNull public String getBeanfunLoginURL() { return getString("beanfunLoginURL", "https://openid.beanfun.com"); }

    @Nullable public String getNotificationGroupSummary() { return getString("notificationGroupSummary", null); }

    public int getNotificationColor() { return getInt("notificationColor"); }

    public int getNotificationIconResource() { return getInt("notificationIconResource"); }
}
