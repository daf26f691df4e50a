/*
 * Fetches URL call settings for each placement from the server into an in-memory map. It then
 * opens the stored URL for a placement as an in-app web view, a custom tab or an external browser.
 * getPLCCInfo must run before showPLCC for a given placement: it checks the session and ids, drops
 * cached entries for those ids, posts the request and caches the returned settings by placement
 * id. showPLCC only reads that map, so a placement never fetched, or whose last fetch failed or
 * came back empty, reports empty data. Outcomes, success or failure, go to a listener rather than
 * a return value or exception.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUICustomTabs;

import com.callalin.platform.ui.R;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.request.NXPGetUrlCallSettingsRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.toy.listener.NPListener;

import kotlin.Unit;

@ExcludeFromDocs
public class NXPUrlCallSettingsManager {

    /**
     * Keyed by placementId and created lazily on the first successful fetch, so it stays null
     * until then. Later fetches overwrite entries that have the same id.
     */
    private HashMap<String, NXPUrlCallSettings> cachedUrlCallSettings;

    /**
     * Lazy-holder singleton: the JVM initializes LazyHolder, and with it the instance, only on the
     * first call, and class initialization is thread-safe.
     */
    public static NXPUrlCallSettingsManager getInstance() {
        return LazyHolder.instance;
    }

    private static class LazyHolder {
        private static final NXPUrlCallSettingsManager instance = new NXPUrlCallSettingsManager();
    }

    /**
     * The checks run in order: login session, non-empty list, then no blank id. The first failure
     * is reported with its error code and a localized message, and no request is sent. Example:
     * ["a", " "] fails on the blank second id even though "a" is valid.
     */
    public void getPLCCInfo(@NonNull Activity activity, @NonNull List<String> placementIds, @NonNull NXPGetUrlCallSettingsListener getUrlCallSettingsListener) {

        int sessionType = NXToySessionManager.getInstance().getSession().getType();

        if (!NXToyLoginType.isValidLoginType(sessionType)) {
            NXPGetUrlCallSettingsResult result = new NXPGetUrlCallSettingsResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_get_userinfo_fail));
            getUrlCallSettingsListener.onResult(result);
            return;
        }

        if (placementIds.isEmpty()) {
            NXPGetUrlCallSettingsResult result = new NXPGetUrlCallSettingsResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_common_invalid_parameter));
            getUrlCallSettingsListener.onResult(result);
            return;
        }

        for (String placementId : placementIds) {
            if (NXStringUtil.isNullOrBlank(placementId)) {
                NXPGetUrlCallSettingsResult result = new NXPGetUrlCallSettingsResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_common_invalid_parameter));
                getUrlCallSettingsListener.onResult(result);
                return;
            }
        }

        // Removes the old entries for these ids before the request. If the request fails or
        // returns nothing, showPLCC then reports empty data for them instead of opening a stale
        // URL.
        clearUrlCallSettingsWithPlacementIDs(placementIds);

        // The request goes through the postman cache, keyed by the list's string form, e.g. "[a,
        // b]". The first lambda supplies the actual network send, and the last lambda handles the
        // result.
        NXPRequestPostmanCache.postRequest(new NXPGetUrlCallSettingsRequest(placementIds), placementIds.toString(), (request, nxToyRequestListener) -> NXToyRequestPostman.getInstance().postRequest(request, nxToyRequestListener::onComplete), nxToyResult -> {
            // The cast assumes the request yields an NXPGetUrlCallSettingsResult. On error it is
            // passed to the listener as is, keeping the server's code and text.
            NXPGetUrlCallSettingsResult nxpCachedUrlCallSettingsResult = (NXPGetUrlCallSettingsResult) nxToyResult;
            if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                getUrlCallSettingsListener.onResult(nxpCachedUrlCallSettingsResult);
                return;
            }

            // A successful reply with no settings becomes an EMPTY_DATA error, so callers never
            // get a success with nothing to show.
            if (nxpCachedUrlCallSettingsResult.result.urlCallSettings.size() == 0) {
                String errorText = NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_empty_data);
                NXPGetUrlCallSettingsResult errorResult = new NXPGetUrlCallSettingsResult(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(), errorText);
                getUrlCallSettingsListener.onResult(errorResult);
                return;
            }

            // Cached before notifying, so a showPLCC call made from inside the listener already
            // finds the new entries.
            cacheUrlCallSettings(nxpCachedUrlCallSettingsResult.result.urlCallSettings);
            getUrlCallSettingsListener.onResult(nxpCachedUrlCallSettingsResult);
        });
    }

    /**
     * Puts each setting under its placementId; if one reply holds a duplicate id, the last one
     * wins.
     */
    private void cacheUrlCallSettings(List<NXPUrlCallSettings> urlCallSettings) {
        if (cachedUrlCallSettings == null) {
            cachedUrlCallSettings = new HashMap<>();
        }

        for (NXPUrlCallSettings setting : urlCallSettings) {
            cachedUrlCallSettings.put(setting.placementId, setting);
        }
    }

    /**
     * Does nothing before the first successful fetch, since nothing is cached yet.
     */
    private void clearUrlCallSettingsWithPlacementIDs(List<String> placementIds) {
        if (cachedUrlCallSettings == null) {
            return;
        }

        for (String placementId : placementIds) {
            cachedUrlCallSettings.remove(placementId);
        }
    }

    /**
     * Checks run in order: session, blank id, cache present, entry for the id, then non-empty url.
     * Each failure maps to an error code passed to the optional listener. Only after all pass is
     * the setting's type string turned into an enum to choose how the url opens.
     */
    public void showPLCC(@NonNull Activity activity, @NonNull String placementId, @Nullable NPListener npListener) {

        int sessionType = NXToySessionManager.getInstance().getSession().getType();
        if (!NXToyLoginType.isValidLoginType(sessionType)) {
            dispatchResult(npListener, new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_get_userinfo_fail)));
            return;
        }

        if (NXStringUtil.isNullOrBlank(placementId)) {
            dispatchResult(npListener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_common_invalid_parameter)));
            return;
        }

        // Read once into a local so the null check and the lookup use the same map reference.
        HashMap<String, NXPUrlCallSettings> cachedUrlCallSettings = this.cachedUrlCallSettings;
        if (cachedUrlCallSettings == null) {
            dispatchResult(npListener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(), NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_empty_data)));
            return;
        }

        NXPUrlCallSettings urlCallSetting = cachedUrlCallSettings.get(placementId);

        if (urlCallSetting == null) {
            dispatchResult(npListener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(), NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_empty_data)));
            return;
        }

        if (NXStringUtil.isNullOrEmpty(urlCallSetting.url)) {
            dispatchResult(npListener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_common_invalid_parameter)));
            return;
        }

        NXPUrlCallSettingsType urlCallSettingsType = NXPUrlCallSettingsType.valueOf(urlCallSetting.type);
        switch (urlCallSettingsType) {

            case TYPE_WEB_VIEW:
                NXPWebInfo webInfo = new NXPWebInfo(urlCallSetting.url);
                // Success is reported only when the in-app web view closes, not when it opens.
                NXBoardManager.getInstance().showWeb(activity, webInfo, false, nxToyCloseResult -> dispatchResult(npListener, new NXToyResult()));
                break;

            case TYPE_BYPASS_AUTH_WEB_VIEW:
                // The result comes from the custom tab's own callback, so its error code and text
                // pass through unchanged.
                showCustomTab(activity, urlCallSetting.url, npListener);
                break;

            case TYPE_BROWSER:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlCallSetting.url));
                // NEW_TASK lets the browser start in its own task rather than on top of this
                // activity's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Make sure some activity can open the URL before launching it
                if (activity.getPackageManager().queryIntentActivities(intent, 131136).isEmpty()) {
                    // When no activity resolves the intent, an alert is shown and the listener
                    // still receives BROWSER_NOT_FOUND with the same localized text.
                    String errorText = NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_browser_not_found);
                    NUIAlertDialog dialog = new NUIAlertDialog(activity);
                    dialog.setMessage(errorText);
                    dialog.setPositiveButton(NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.confirm), null);
                    dialog.create();
                    dialog.show();

                    dispatchResult(npListener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_BROWSER_NOT_FOUND.getCode(), errorText));
                    return;
                }
                try {
                    // startActivity can still throw even after the query found a handler. That
                    // case reports BROWSER_NOT_FOUND through the listener but shows no dialog.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    ToyLog.d("NXPUrlCallSettingsManager class, startActivity exception:" + e.getMessage());
                    dispatchResult(npListener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_BROWSER_NOT_FOUND.getCode(), NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_browser_not_found)));
                    return;
                }

                // Success here means only that the browser was launched; nothing waits for it to
                // finish or close.
                if (npListener != null) npListener.onResult(new NXToyResult());

                break;

            // An UNKNOWN type gets INVALID_LINK_TYPE and no page is opened.
            case UNKNOWN:
                dispatchResult(npListener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_LINK_TYPE.getCode(), NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_invalid_link_type)));
                break;

        }
    }

    /**
     * Turns the custom tab's Kotlin callback result into an NXToyResult for the optional
     * NPListener. Returning Unit.INSTANCE satisfies the Kotlin function type when the lambda is
     * written in Java.
     */
    public void showCustomTab(@NonNull Activity activity, @NonNull String url, @Nullable NPListener callback) {
        NUICustomTabs.INSTANCE.showCustomTab(activity, url, nuiResult -> {
            if (callback != null) callback.onResult(new NXToyResult(nuiResult.getErrorCode(), nuiResult.getErrorText(), nuiResult.getErrorDetail()));
            return Unit.INSTANCE;
        });
    }

    /**
     * Central null check, since the listener is optional in showPLCC and showCustomTab.
     */
    private void dispatchResult(@Nullable NPListener npListener, @NonNull NXToyResult result) {
        if (npListener != null) npListener.onResult(result);
    }

}
