package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's common settings and caches, kept in the app's SharedPreferences
 * ("NXToyCommonPreference"). Before the application is known (NXPApplicationManager) there is no
 * store: getPreference() is null, reads give their defaults and writes are dropped.
 */
public class NXToyCommonPreferenceController {
    private static final String PREFERENCE_NAME = "NXToyCommonPreference";
    private static final String KEY_PHONE_NUMBER_FLAG = "phoneNumberFlag";
    private static final String KEY_REQUESTED_PERMISSION_PREFIX = "requestedPermission_";
    private static final String KEY_PURCHASE_HISTORIES_PREFIX = "purchaseHistories_";
    private static final String KEY_CACHED_RESPONSE_PREFIX = "cachedResponse_";

    private static NXToyCommonPreferenceController instance;

    private SharedPreferences preference;

    public static synchronized NXToyCommonPreferenceController getInstance() {
        if (instance == null) instance = new NXToyCommonPreferenceController();
        return instance;
    }

    @Nullable
    public SharedPreferences getPreference() {
        if (preference == null && NXPApplicationManager.isCreated()) {
            preference = getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return preference;
    }

    private Context getContext() {
        return NXPApplicationManager.getInstance();
    }

    private String getString(String key, String defaultValue) {
        SharedPreferences pref = getPreference();
        return pref == null ? defaultValue : pref.getString(key, defaultValue);
    }

    private void putString(String key, @Nullable String value) {
        SharedPreferences pref = getPreference();
        if (pref != null) pref.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences pref = getPreference();
        return pref == null ? defaultValue : pref.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences pref = getPreference();
        if (pref != null) pref.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int defaultValue) {
        SharedPreferences pref = getPreference();
        return pref == null ? defaultValue : pref.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        SharedPreferences pref = getPreference();
        if (pref != null) pref.edit().putInt(key, value).apply();
    }

    private void remove(String key) {
        SharedPreferences pref = getPreference();
        if (pref != null) pref.edit().remove(key).apply();
    }

    /** Made once per install and kept: a random id. */
    private String getOrCreateId(String key) {
        String id = getString(key, "");
        if (id.isEmpty() && getPreference() != null) {
            id = UUID.randomUUID().toString();
            putString(key, id);
        }
        return id;
    }

    // ---- device and app

    public String getUUID() { return getOrCreateId("uuid"); }

    public String getUUID2() { return getOrCreateId("uuid2"); }

    public String getUuid2() { return getUUID2(); }

    public String getOs() { return "android"; }

    public String getDeviceModel() { return Build.MODEL; }

    public int getAppVersionCode() {
        return NXPApplicationManager.isCreated() ? NXPackageUtil.getAppVersionCode(getContext()) : 0;
    }

    public String getCarrierName() {
        return NXPApplicationManager.isCreated() ? NXPTelephonyUtil.INSTANCE.getNetworkOperatorName(getContext()) : "";
    }

    public String getAppId() { return getString("appId", ""); }

    public void setAppId(String appId) { putString("appId", appId); }

    public String getAdvertisingId() { return getString("advertisingId", ""); }

    public void setAdvertisingId(String advertisingId) { putString("advertisingId", advertisingId); }

    public String getUserAgent() { return getString("userAgent", ""); }

    public void setUserAgent(String userAgent) { putString("userAgent", userAgent); }

    public String getMNC() { return getString("mnc", ""); }

    public void setMNC(String mnc) { putString("mnc", mnc); }

    public String getMCC() { return getString("mcc", ""); }

    public void setMCC(String mcc) { putString("mcc", mcc); }

    /** The device's API level when this store was first used (kept across OS updates). */
    public int getInstalledSdkApiVersion() {
        int version = getInt("installedSdkApiVersion", 0);
        if (version == 0) {
            version = Build.VERSION.SDK_INT;
            putInt("installedSdkApiVersion", version);
        }
        return version;
    }

    public boolean didOccurredKeyStoreException() { return getBoolean("occurredKeyStoreException", false); }

    public void setOccurredKeyStoreException(boolean occurred) { putBoolean("occurredKeyStoreException", occurred); }

    // ---- locale and country

    public String getLocale() { return getString("locale", ""); }

    public void setLocale(String locale) { putString("locale", locale); }

    public String getCountry() { return getString("country", ""); }

    public void setCountry(String country) { putString("country", country); }

    public String getInitialCountry() { return getString("initialCountry", ""); }

    public void setInitialCountry(String country) { putString("initialCountry", country); }

    public String getInitCountryFlag() { return getString("initCountryFlag", ""); }

    public void setInitCountryFlag(String country) { putString("initCountryFlag", country); }

    // ---- service settings from EnterToy

    public void setServiceTitle(String title) { putString("serviceTitle", title); }

    public void setLoginUIType(int loginUIType) { putInt("loginUIType", loginUIType); }

    public void setNxkATL(int nxkATL) { putInt("nxkATL", nxkATL); }

    public String getServiceClientId() { return getString("serviceClientId", ""); }

    public void setServiceClientId(String clientId) { putString("serviceClientId", clientId); }

    public String getUseMemberships() { return getString("useMemberships", "[]"); }

    public void setUseMemberships(String useMembershipsJson) { putString("useMemberships", useMembershipsJson); }

    public String getPolicyApiVer() { return getString("policyApiVer", ""); }

    public void setPolicyApiVer(String policyApiVer) { putString("policyApiVer", policyApiVer); }

    public String getTermsApiVer() { return getString("termsApiVer", ""); }

    public void setTermsApiVer(String termsApiVer) { putString("termsApiVer", termsApiVer); }

    public void setUseTPA(boolean use) { putBoolean("useTPA", use); }

    public void setUseGbNpsn(boolean use) { putBoolean("useGbNpsn", use); }

    public void setUseGbKrpc(boolean use) { putBoolean("useGbKrpc", use); }

    public void setUseGbArena(boolean use) { putBoolean("useGbArena", use); }

    public void setUseGbJppc(boolean use) { putBoolean("useGbJppc", use); }

    /** Arena sign-in is offered when EnterToy said the service uses it. */
    public boolean isAvailableGbArenaEnvironment() { return getBoolean("useGbArena", false); }

    public void setUseGamania(boolean use) { putBoolean("useGamania", use); }

    public boolean getUseBanDialog() { return getBoolean("useBanDialog", false); }

    public void setUseBanDialog(boolean use) { putBoolean("useBanDialog", use); }

    public boolean getUseArenaCSByRegion() { return getBoolean("useArenaCSByRegion", false); }

    public void setUseArenaCSByRegion(boolean use) { putBoolean("useArenaCSByRegion", use); }

    public void setUsePlayNow(boolean use) { putBoolean("usePlayNow", use); }

    public void setEndingBanner(String bannerJson) { putString("endingBanner", bannerJson); }

    public void setUserArenaRegion(String region) { putString("userArenaRegion", region); }

    public void setEveDomain(String domain) { putString("eveDomain", domain); }

    public void setEveGApi(String gapi) { putString("eveGApi", gapi); }

    public String getNkMemberAccessCode() { return getString("nkMemberAccessCode", ""); }

    public void setNkMemberAccessCode(String accessCode) { putString("nkMemberAccessCode", accessCode); }

    public String getCacheEnterToyResultJsonString() { return getString("cacheEnterToyResult", null); }

    public void setCacheEnterToyResultJsonString(String json) { putString("cacheEnterToyResult", json); }

    public void removeCacheEnterToyResultJsonString() { remove("cacheEnterToyResult"); }

    // ---- per-request response cache

    @NonNull
    public String getCachedResponse(String identifier) { return getString(KEY_CACHED_RESPONSE_PREFIX + identifier, ""); }

    public void setCachedResponse(String identifier, String value) { putString(KEY_CACHED_RESPONSE_PREFIX + identifier, value); }

    public void removeCacheResponse(String identifier) { remove(KEY_CACHED_RESPONSE_PREFIX + identifier); }

    // ---- permissions, alarms, phone number

    public void saveRequestedPermissions(String[] permissions) {
        for (String permission : permissions) putBoolean(KEY_REQUESTED_PERMISSION_PREFIX + permission, true);
    }

    public boolean isFirstTimeAskingPermission(String permission) {
        return !getBoolean(KEY_REQUESTED_PERMISSION_PREFIX + permission, false);
    }

    public boolean getExactAlarmChecked() { return getBoolean("exactAlarmChecked", false); }

    public void setExactAlarmChecked(boolean checked) { putBoolean("exactAlarmChecked", checked); }

    private Map<String, Boolean> getPhoneNumberFlags() {
        Map<String, Boolean> flags = NXPJsonUtil.INSTANCE.fromObject(getString(KEY_PHONE_NUMBER_FLAG, "{}"),
                new TypeToken<HashMap<String, Boolean>>() {}.getType());
        return flags == null ? new HashMap<>() : flags;
    }

    /** Whether a phone-number flag was stored for this user. */
    public boolean hasPhoneNumberFlag(String userId) { return getPhoneNumberFlags().containsKey(userId); }

    public void setPhoneNumberFlag(String userId, boolean flag) {
        Map<String, Boolean> flags = getPhoneNumberFlags();
        flags.put(userId, flag);
        putString(KEY_PHONE_NUMBER_FLAG, NXPJsonUtil.INSTANCE.toJsonString(flags));
    }

    public void removePhoneNumberFlag() { remove(KEY_PHONE_NUMBER_FLAG); }

    public boolean getIsInitializedHasPhoneNumberFlag() { return getBoolean("initializedHasPhoneNumberFlag", false); }

    public void setIsInitializedHasPhoneNumberFlag() { putBoolean("initializedHasPhoneNumberFlag", true); }

    // ---- store, messenger, push, community, UI

    public int getPurchaseHistories(String guid) { return getInt(KEY_PURCHASE_HISTORIES_PREFIX + guid, 0); }

    public void setPurchaseHistories(String guid, int count) { putInt(KEY_PURCHASE_HISTORIES_PREFIX + guid, count); }

    public String getKakaoOptions() { return getString("kakaoOptions", ""); }

    public void setKakaoOptions(String options) { putString("kakaoOptions", options); }

    @NonNull
    public Map<String, String> getPushRegistrationConditionalValues() {
        Map<String, String> values = NXPJsonUtil.INSTANCE.fromObject(getString("pushRegistrationConditionalValues", "{}"),
                new TypeToken<HashMap<String, String>>() {}.getType());
        return values == null ? new HashMap<>() : values;
    }

    public void setPushRegistrationConditionalValues(Map<String, String> values) {
        putString("pushRegistrationConditionalValues", NXPJsonUtil.INSTANCE.toJsonString(values));
    }

    public void removePushRegistrationConditionalValues() { remove("pushRegistrationConditionalValues"); }

    public long getLastAccessCommunityId() {
        SharedPreferences pref = getPreference();
        return pref == null ? 0L : pref.getLong("lastAccessCommunityId", 0L);
    }

    public void setLastAccessCommunityId(long communityId) {
        SharedPreferences pref = getPreference();
        if (pref != null) pref.edit().putLong("lastAccessCommunityId", communityId).apply();
    }

    public void removeLastAccessCommunityId() { remove("lastAccessCommunityId"); }

    public boolean isRegionChangeAlertShown() { return getBoolean("regionChangeAlertShown", false); }

    public void setRegionChangeAlertShown() { putBoolean("regionChangeAlertShown", true); }

    public void removeRegionChangeAlertShown() { remove("regionChangeAlertShown"); }

    /** 0 system, 1 light, 2 dark; -1 when none was chosen. */
    public int getUserInterfaceStyle() { return getInt("userInterfaceStyle", -1); }

    public void setUserInterfaceStyle(int style) { putInt("userInterfaceStyle", style); }

    public boolean isUserInterfaceStyleChangedByAPI() { return getBoolean("userInterfaceStyleChangedByAPI", false); }

    public void setUserInterfaceStyleChangedByAPI(boolean changed) { putBoolean("userInterfaceStyleChangedByAPI", changed); }
}
