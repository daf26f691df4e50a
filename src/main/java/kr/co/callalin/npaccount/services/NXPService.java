/*
 * Runs the startup handshake with the toy server and keeps the service settings it returns, which
 * later drive authentication and account choices. enterToy stores the listener and context and
 * makes sure an advertising id is cached. It then either replays a still-valid cached maintenance
 * or busy response or posts a fresh request. The response is saved by saveToyBaseInfo and pushed
 * through a chain of NPListener decorators, and handleInitializeInfoResult converts it for the
 * one-shot initialize listener. The query methods read the shared currentService and inSign fields
 * and return fallback values while no service record is held.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXPBoltRequestPostmanCache;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.push.NUIUserActivityDetection;
import com.callalin.platform.ui.push.NUIUserActivitySharedPreference;

import com.callalin.platform.ui.R;

import java.lang.ref.WeakReference;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPCheckMaintenanceRequest;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import com.callalin.core_ktx.service.games.NXPGames;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.livestream.NXPLivestream;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;
import kr.co.callalin.npaccount.ping.NXPToyPing;
import kr.co.callalin.npaccount.security.NXPNgsm;
import kr.co.callalin.npaccount.services.internal.EnterToyResultCache;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.toy.listener.NPListener;

import kotlin.Unit;

/**
 * NXPService
 * Holds the service information received from EnterToy
 */
public class NXPService implements INXPService {
    // Releases the cached service information on finalize
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            // Clears the held service record, context, auth manager and sign-up flags; afterwards
            // isLoaded returns false and the query methods fall back to their defaults until
            // enterToy runs again.
            NXPService service = LazyHolder.INSTANCE;
            service.currentService = null;
            service.applicationContext = null;
            service.authManager = null;
            service.inSign = null;
        }
    };

    /**
     * Application context captured by enterToy; used for telephony lookups, the user-activity
     * preference and the OTP decorator.
     */
    @Nullable
    private Context applicationContext;
    /**
     * Set by enterToy and handed to the OTP decorator when the response chain is built.
     */
    private NXToyAuthManager authManager;
    /**
     * Service record from the last saved response; while null, the query methods below return
     * UNKNOWN, false, empty or zero defaults.
     */
    @Nullable
    private NXToyService currentService;
    /**
     * Sign-up flags from the last saved response, read only by the simple sign-up checks.
     */
    @Nullable
    private NXPToyInSign inSign;
    /**
     * Assigned by enterToy before any request is sent, so it is already set whenever
     * currentService is set; getAuthenticationEnvironment reads the locale country from it.
     */
    private NXToyLocaleManager localeManager;

    /**
     * Callback for the pending enterToy; handleInitializeInfoResult clears it before invoking it,
     * so one enterToy produces at most one callback.
     */
    private NXPToyInitializeListener initializeListener;

    /**
     * Singleton instance of NXPService class
     *
     * LazyHolder class is initialized only on the first access.
     * Thread-safe with no need for synchronized.
     */
    private static class LazyHolder {
        private static final NXPService INSTANCE = new NXPService();
    }

    /**
     * Private so the only instance is the one created in LazyHolder.
     */
    private NXPService() {
    }

    /**
     * Singleton instance of NXPService class
     * @return a unique instance of NXPService
     */
    // 싱글톤 패턴을 사용하기 위해
    public static NXPService getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Execute the logic of checking EnterToyResultResponse
     *
     * Saves the Toy base information, then passes the result through
     * exact alarm activation, 3rd-party social account pre-process, NGSM initialization,
     * Livestream initialization, network quality measurement, OTP check, ban user handling,
     * user activity detection and the EnterToyResult handling before calling the listener.
     *
     * @param activity Activity
     * @param result EnterToyResult
     * @param listener listener to be executed
     */
    private void handleEnterToyResultResponse(Activity activity, EnterToyResult result, @NonNull NPListener listener) {
        //region Save Toy Base Info
        {
            // A response without a result set skips saving, which leaves the previous service
            // record and preferences in place.
            if (result.result != null) {
                saveToyBaseInfo(result.result);

                // The legacy logger follows enablePlexLogging only when buildVer is 2; any other
                // build version forces sending on.
                if (currentService != null) {
                    if (currentService.buildVer == 2) {
                        ToyLog.setSendToServer(result.result.enablePlexLogging);
                    } else {
                        ToyLog.setSendToServer(true);
                    }

                    // Same rule as one expression for the Kotlin logger: buildVer 2 with
                    // enablePlexLogging false gives false, buildVer 2 with true gives true, and
                    // buildVer 1 gives true whatever the flag.
                    com.callalin.core_ktx.core.log.ToyLog.INSTANCE.setSendToServer(!(currentService.buildVer == 2 && !result.result.enablePlexLogging));
                }

            }

        }
        //endregion

        final int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        // Controller, session and service id are read once here, before any step in the chain can
        // sign the user out, and the network-quality step keeps the values read now.
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        NXToySession session = NXToySessionManager.getInstance().getSession();
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();

        // Each wrapper takes the previous handler as its next step, so call order is the reverse
        // of build order: a new step must be inserted at the position matching when it should run
        // relative to the others.
        NPListener handler;
        {
            // Innermost step: applies the login and terms checks and finally reports to the
            // caller's listener.
            NPListener enterToyResultHandler = new EnterToyResultHandler(activity, listener);

            // The decision reads the original response's service, not activityResult, so it holds
            // even when an earlier step replaced the result; with detection enabled the terms
            // handler runs from detection's completion callback, otherwise at once.
            NPListener userActivityHandler = activityResult -> {
                NXToyService service = result.result.service;
                if (service != null && service.useCollectUserActivity == 1 && service.userActivityDataPushNotification != null) {
                    new NUIUserActivityDetection().requestActivityDetection(activity,
                            service.userActivityDataPushNotification.getNotificationType(),
                            NXJsonUtil.toJsonString(service.userActivityDataPushNotification.getChangePoints()),
                            () -> {
                                enterToyResultHandler.onResult(activityResult);

                                return Unit.INSTANCE;
                            });
                } else {
                    enterToyResultHandler.onResult(activityResult);
                }
            };

            // When the ban handler asks for re-login the session is signed out and the chain
            // continues with an AUTH_NOT_VALID result carrying the user-info failure text; the
            // sign-out result is only logged. Otherwise the result the handler supplies continues.
            handler = new  NXPBanUserHandler(activity, (needReLogin, resultAfterUpdateReady) -> {
                if(needReLogin){
                    NXToyAuthManager.getInstance().internalSignOut(signOutResult -> {
                        ToyLog.d("currentLoginType : " + currentLoginType + " , Result : " + signOutResult);
                        String getUserInfoErrorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
                        int errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                        userActivityHandler.onResult(new EnterToyResult(errorCode, getUserInfoErrorMessage, getUserInfoErrorMessage));
                    });

                }else{
                    userActivityHandler.onResult(resultAfterUpdateReady);
                }

            });

            // Reacts only to a successful response with no logged-in session; see the decorator
            // class below.
            handler = new NexonOTPDecorator(handler, applicationContext, authManager);

            // Advertising id and session user id are taken now, at build time, to form the ping
            // report key.
            handler = new UserNetworkQualityMeasurementDecorator(handler, activity, serviceId, controller.getAdvertisingId(), session.getUserId());

            // A response without a service record gives a null usage, which is still passed on to
            // the livestream initializer.
            NXPLivestreamUsage livestreamUsage = result.result.service == null ? null : result.result.service.livestreamUsage;
            handler = new  NXPService.LivestreamInitializationDecorator(activity.getApplicationContext(), livestreamUsage, handler);

            handler = new  NXPService.NgsmInitializationDecorator(activity, handler);

            handler = new  NXPService.ThirdPartyAccountPreProcess(activity, handler, currentLoginType);

            // Outermost wrapper, so any exact-alarm permission dialog is shown and closed before
            // any other step runs.
            handler = new ExactAlarmActivateDecorator(activity, handler);
        }

        // Starts the chain; completion is asynchronous whenever a step waits on a dialog, a
        // network call or an SDK initializer.
        handler.onResult(result);
    }

    private void handleInitializeInfoResult(NXToyResult result) {
        // Taking and clearing the listener first means any later result for the same enterToy
        // finds it null and delivers nothing.
        NXPToyInitializeListener callback = initializeListener;
        initializeListener = null;

        NXPToyInitialInfoResult initialInfoResult = new NXPToyInitialInfoResult();

        // Extra data is copied only for failed EnterToyResults: maintenance details whenever the
        // server sent them, and penalty info only for the NsrrsCommonBlock code.
        if(result.errorCode != AuthErrorCode.Success.value && result instanceof EnterToyResult){
            EnterToyResult enterToyResult = (EnterToyResult) result;
            EnterToyResult.ResultSet set = enterToyResult.result;

            ToyMaintenanceInfo info = set.maintenanceInfo;

            if(info != null){
                initialInfoResult.result.maintenanceData = new NXPToyServiceMaintenanceData(info.category, info.detailType, info.startTime, info.finishTime);
            }

            if(result.errorCode == AuthErrorCode.NsrrsCommonBlock.value) {
                NsrrsPenaltyInfo nsrrsPenaltyInfo = set.nsrrsPenaltyInfo;
                if (nsrrsPenaltyInfo != null) {
                    initialInfoResult.result.nsrrsPenaltyInfo = new NXPToyNsrrsPenaltyInfo(nsrrsPenaltyInfo.type);
                }

            }
        }

        // Fetched on every outcome, success or failure, before the callback is invoked.
        com.callalin.core_ktx.service.NXPService.INSTANCE.fetchGtable(null);

        // Error fields come from whatever the chain delivered, which may be a replaced result such
        // as AUTH_NOT_VALID; the tag is always set to EnterToy.
        initialInfoResult.errorCode = result.errorCode;
        initialInfoResult.errorDetail = result.errorDetail;
        initialInfoResult.errorText = result.errorText;
        initialInfoResult.requestTag = NXToyRequestTag.EnterToy.getValue();

        if(callback != null) {
            ToyLog.it(NXPIntegrationTestCode.InitializeCallback, "invoke initialize callback");
            callback.onResult(initialInfoResult);
        }
    }

    /**
     * Send EnterToy request
     *
     * @param activity
     */
    private void requestEnterToy(@NonNull Activity activity) {
        Activity activityForCallback = activity;
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

        // Both codes come from telephony as strings and may be null, which parses to 0.
        String mnc =  NXTelephonyUtil.getMnc(applicationContext);
        String mcc =  NXTelephonyUtil.getMcc(applicationContext);

        int mncInt = 0;
        int mccInt = 0;

        // mncInt is assigned only after both parses succeed: mnc "12" and mcc "34" give 12 and 34,
        // but if mcc fails to parse mncInt stays 0 even though mnc parsed, and if mnc fails both
        // stay 0.
        try {
            int parsedMnc = (mnc == null) ? 0 : Integer.parseInt(mnc);
            mccInt = (mcc == null) ? 0 : Integer.parseInt(mcc);
            mncInt = parsedMnc;

        } catch (Exception ignored) {
        }

        // The raw strings, null included, are stored even when parsing failed.
        controller.setMNC(mnc);
        controller.setMCC(mcc);

        NXPKakaoSocialManager.getInstance().startKakao(activity);

        NXToyEnterToyRequest request = new NXToyEnterToyRequest(mncInt, mccInt);
        // The postman's callback result is cast to EnterToyResult, so this request must yield that
        // result class.
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            EnterToyResult finalResult = (EnterToyResult)result;

            // Only console-maintenance and too-busy responses are cached; any other code, success
            // included, is handled live and leaves an existing cache untouched.
            boolean shouldCacheByErrorCode = false;
            switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(finalResult.errorCode)) {
                case TOYSERVER_CONSOLE_MAINTENANCE:
                case TOYSERVER_TOO_BUSY:
                    shouldCacheByErrorCode = true;
                    break;
            }

            // 점검 에러인 경우에는 response를 cache합니다.
            if (shouldCacheByErrorCode) {
                // The response is stored as JSON together with the current time; the expiry
                // checked later comes from EnterToyResultCache.getNextSendingTime.
                EnterToyResultCache cache = new EnterToyResultCache(System.currentTimeMillis(), NXJsonUtil.toJsonString(finalResult));
                controller.setCacheEnterToyResultJsonString(NXJsonUtil.toJsonString(cache));

                ToyLog.it(NXPIntegrationTestCode.Maintenance, "Maintenance. Set expire millisecond time is " +
                        System.currentTimeMillis() + ", country is " + controller.getCountry());
            }

            // Live and cached paths both end in handleInitializeInfoResult.
            NPListener enterToyResultListener = this::handleInitializeInfoResult;


            handleEnterToyResultResponse(activityForCallback, finalResult, enterToyResultListener);
        });
    }

    /**
     * Try to get the EnterToyResult cache and make a request if there is no cache or if it has expired
     *
     * @param activity
     */
    private void requestEnterToyCache(@NonNull Activity activity) {
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

        String cacheEnterToyResultJsonString = controller.getCacheEnterToyResultJsonString();
        // A non-blank stored cache is replayed while its expiry lies in the future, so no request
        // reaches the server in that window; once expired it is deleted and a fresh request is
        // sent.
        if (!NXStringUtil.isNullOrBlank(cacheEnterToyResultJsonString)) {
            EnterToyResultCache cache = NXJsonUtil.fromObject(cacheEnterToyResultJsonString, EnterToyResultCache.class);
            long cacheExpireTime = cache.getNextSendingTime();

            // 캐시 만료 전 : 원래대로 handleEnterToyResultResponse 수행
            if (cacheExpireTime > System.currentTimeMillis()) {
                ToyLog.it(NXPIntegrationTestCode.Maintenance, "Maintenance. Remain response cache expire millisecond time is " +
                        (cacheExpireTime - System.currentTimeMillis()) + ", country is " + NXToyCommonPreferenceController.getInstance().getCountry());

                // The cached response is rebuilt from JSON, so it goes through saveToyBaseInfo and
                // the whole handler chain again, dialogs included.
                EnterToyResult cachedEnterToyResult = NXJsonUtil.fromObject(cache.getEnterToyResultJsonString(), EnterToyResult.class);
                NPListener enterToyResultListener = this::handleInitializeInfoResult;

                handleEnterToyResultResponse(activity, cachedEnterToyResult, enterToyResultListener);

            } else {
                controller.removeCacheEnterToyResultJsonString();
                requestEnterToy(activity);
            }

        } else {
            requestEnterToy(activity);
        }
    }

    /**
     * Save the information to the preferences
     *
     * @param result
     */
    private void saveToyBaseInfo(EnterToyResult.ResultSet result) {
        ToyLog.d("Save enterToyResult.");

        // Replaced even with null, which makes isLoaded false and the query methods fall back to
        // defaults.
        currentService = result.service;
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

        if (null != currentService) {
            controller.setServiceTitle(currentService.title);
            controller.setLoginUIType(currentService.loginUIType);
            controller.setNxkATL(currentService.nxkATL);

            controller.setServiceClientId(currentService.clientId);
            controller.setUseMemberships(NXJsonUtil.toJsonString(currentService.useMemberships));
            controller.setPolicyApiVer(currentService.policyApiVer);
            controller.setTermsApiVer(currentService.termsApiVer);
            // Server flags arrive as integers; only the value 1 maps to true, so 0, 2 or any other
            // value is stored as false.
            controller.setUseTPA(currentService.useTPA == 1);
            controller.setUseGbNpsn(currentService.useGbNpsn == 1);
            controller.setUseGbKrpc(currentService.useGbKrpc == 1);
            controller.setUseGbArena(currentService.useGbArena == 1);
            controller.setUseGbJppc(currentService.useGbJppc == 1);
            controller.setUseGamania(currentService.useGamania == 1);
            controller.setUseBanDialog(currentService.useToyBanDialog == 1);
            controller.setNkMemberAccessCode(currentService.nkMemberAccessCode);
            controller.setUseArenaCSByRegion(currentService.useArenaCSByRegion == 1);
            controller.setUsePlayNow(currentService.usePlayNow == 1);
            // The activity-detection preference is written through the application context set in
            // enterToy.
            new  NUIUserActivitySharedPreference(applicationContext).setEnableActivityDetection(currentService.useCollectUserActivity == 1);
        }

        // Overwritten on every save, including with null.
        inSign = result.insign;

        // Stored only when present; a response without a banner keeps the previously stored one.
        NXToyBanner banner = result.endBanner;
        if (banner != null) {
            controller.setEndingBanner(NXJsonUtil.toJsonString(banner));
        }

        // set and reset country
        // countryInit Flag는 EnterToy 호출할 때마다 업데이트됨
        String country = result.country;
        // Country is set only while the stored init flag equals the empty string, and initial
        // country only while it is empty; since the flag is then set, a first response with "KR"
        // sets all three and a later "US" only updates the flag.
        if (NXStringUtil.isNotEmpty(country)) {
            if ("".equals(controller.getInitCountryFlag())) {
                controller.setCountry(country);
            }
            if ("".equals(controller.getInitialCountry())) {
                controller.setInitialCountry(country);
            }
            controller.setInitCountryFlag(country);
        }

        // Written on every save, even when the response has no value.
        controller.setUserArenaRegion(result.userArenaRegion);

        // Domain and API are updated only when the eve block is present; otherwise the stored
        // values stay.
        if (result.eve != null) {
            controller.setEveDomain(result.eve.domain);
            controller.setEveGApi(result.eve.gapi);

        }
    }

    /**
     * Check if the user can delete their TOY account
     * @return true if the user can delete their Toy account, false otherwise
     */
    public boolean canDeleteAccount() {
        NXPService nxpService = NXPService.getInstance();
        NXPAuthenticationEnvironment authenticationEnvironment = nxpService.getAuthenticationEnvironment();
        // TPA defers to the withdrawal setting in app config, KRPC and ARENA always allow
        // deletion, and every other environment refuses, including UNKNOWN before any service info
        // exists.
        switch(authenticationEnvironment) {
            case TPA:
                return NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
            case KRPC:
            case ARENA:
                return true;
            case TOYNPSN:
            case JPPC:
            case GAMANIA:
            case UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * Check if the user can delete a global account
     * @return true if the user can delete a global account, false otherwise
     */
    public boolean canDeleteGlobalAccount() {
        NXPService nxpService = NXPService.getInstance();
        NXPAuthenticationEnvironment authenticationEnvironment = nxpService.getAuthenticationEnvironment();
        // Only ARENA allows deleting a global account.
        switch(authenticationEnvironment) {
            case ARENA:
                return true;
            case TPA:
            case TOYNPSN:
            case KRPC:
            case JPPC:
            case GAMANIA:
            case UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * Check if the user can delete a KRPC account
     * @return true if the user can delete a KRPC account, false otherwise
     */
    public boolean canDeleteKRPCAccount() {
        NXPService nxpService = NXPService.getInstance();
        NXPAuthenticationEnvironment authenticationEnvironment = nxpService.getAuthenticationEnvironment();
        // KRPC always allows, TPA follows the withdrawal setting, all others refuse; ARENA is
        // refused here although canDeleteAccount allows it.
        switch(authenticationEnvironment) {
            case KRPC:
                return true;
            case TPA:
                return NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
            case TOYNPSN:
            case JPPC:
            case GAMANIA:
            case ARENA:
            case UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * Request to check service maintenance status
     * It is possible to request check maintenance call only if the login state is valid
     *
     * @param gameServerCode game server code
     * @param listener CheckMaintenance Result Listener
     *
     */
    public void checkMaintenance(@NonNull String gameServerCode, @NonNull NXPCheckMaintenanceListener listener) {
        NXToySession currentSession = NXToySessionManager.getInstance().getSession();
        int currentLoginType = currentSession.getType();
        // Validation failures are reported synchronously before any request; the login check comes
        // first, so an invalid session with an empty code reports AUTH_NOT_VALID.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        // Login state validity check
        if (!NXToyLoginType.isValidLoginType(currentLoginType)) {
            String getUserInfoErrorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
            int errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();

            listener.onResult(new NXPCheckMaintenanceResult(errorCode, getUserInfoErrorMessage));
            return;
        }

        if (NXStringUtil.isNullOrEmpty(gameServerCode)) {
            listener.onResult(new NXPCheckMaintenanceResult(NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.getCode(),
                    localeManager.getString(R.string.npres_check_maintenance_invalid_game_server_code)));

            return;
        }

        // Stored globally before the request, even if the request then fails.
        NXPGames.getInstance().setGameServerCode(gameServerCode);

        NXPCheckMaintenanceRequest request = new NXPCheckMaintenanceRequest();

        // The game server code is passed alongside the request; every reply is wrapped in a new
        // result carrying its error code and text.
        NXPBoltRequestPostmanCache.getInstance().postRequest(request, gameServerCode, requestToyResult -> {
            NXPCheckMaintenanceResult checkMaintenanceResult = new NXPCheckMaintenanceResult(requestToyResult.errorCode, requestToyResult.errorText);

            // Only the console-maintenance code carries details; the reply is then cast to
            // CheckMaintenanceResult and its four maintenance fields copied.
            if (requestToyResult.errorCode == NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode()) {
                CheckMaintenanceResult maintenanceResult = (CheckMaintenanceResult) requestToyResult;
                checkMaintenanceResult.result.maintenanceData = new NXPToyServiceMaintenanceData(
                        maintenanceResult.result.maintenanceInfo.category,
                        maintenanceResult.result.maintenanceInfo.detailType,
                        maintenanceResult.result.maintenanceInfo.startTime,
                        maintenanceResult.result.maintenanceInfo.finishTime
                );
            }

            listener.onResult(checkMaintenanceResult);
        });
    }

    /**
     * Request EnterToy and deliver the result to the initialize listener.
     * @param activity Activity
     * @param initializeListener  initialize callback
     */
    public void enterToy(@NonNull Activity activity, NXPToyInitializeListener initializeListener) {
        // All four fields are replaced on each call; if an earlier call is still in flight, the
        // first result to arrive takes this newer listener and the other result finds none.
        this.initializeListener = initializeListener;
        this.applicationContext = activity.getApplicationContext();
        this.authManager = NXToyAuthManager.getInstance();
        this.localeManager = NXToyLocaleManager.getInstance(applicationContext);

        // With the delete-on-initialize setting, the stored user is cleared before the request is
        // made.
        if (NXPApplicationConfigManager.getInstance().getDeleteUserOnInitialize()) {
            NXToySessionManager.getInstance().onUpdateUser(null);
        }

        // The request waits for an advertising id: a cached one lets it run at once, otherwise it
        // runs from the fetch callback whatever that callback returns.
        if(NXStringUtil.isNotEmpty(NXAdsUtil.getCachedAdvertisingId())){
            requestEnterToyCache(activity);

        }else{
            NXAdsUtil.getAdvertisingIdAfterCaching(applicationContext, result -> requestEnterToyCache(activity));
        }
    }

    @Override
    @NonNull
    public String getAppAppAuthLoginIconUrl() {
        // A missing service or a null URL both yield an empty string, keeping the @NonNull
        // contract.
        String appAppAuthLoginIconUrl = currentService == null ? null : currentService.appAppAuthLoginIconUrl;
        return appAppAuthLoginIconUrl == null ? "" : appAppAuthLoginIconUrl;
    }

    @Override
    @NonNull
    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        if (currentService == null) {
            ToyLog.e("service information not found");
            return NXPAuthenticationEnvironment.UNKNOWN;
        }

        // The first flag checked overrides all others; if useGbNpsn is not 1, useTPA alone chooses
        // between TPA and TOYNPSN.
        if (currentService.useGamania == 1){
            return NXPAuthenticationEnvironment.GAMANIA;

        } else if (currentService.useGbNpsn != 1) {
            return currentService.useTPA == 1 ? NXPAuthenticationEnvironment.TPA : NXPAuthenticationEnvironment.TOYNPSN;
        }

        // Past this point useGbNpsn is 1. KRPC and JPPC need their flag plus region lock or a
        // matching locale country; e.g. useGbKrpc 1, useRegionLock 0, locale Japan, useGbJppc 0,
        // useGbArena 1 gives ARENA, and with all three flags 0 it falls back to TOYNPSN.
        NXPLocale.COUNTRY localeCountry = localeManager.getCountry();
        if (currentService.useGbKrpc == 1 && (currentService.useRegionLock == 1 || localeCountry == NXPLocale.COUNTRY.Korea)) {
            return NXPAuthenticationEnvironment.KRPC;
        } else if (currentService.useGbJppc == 1 && (currentService.useRegionLock == 1 || localeCountry == NXPLocale.COUNTRY.Japan)) {
            return NXPAuthenticationEnvironment.JPPC;

        } else if (currentService.useGbArena == 1) {
            return NXPAuthenticationEnvironment.ARENA;

        } else {
            ToyLog.d("enterToy server response, useGbKrpc:" + currentService.useGbKrpc + ", useGbJppc:" + currentService.useGbJppc + ", useGbArena:"
                    + currentService.useGbArena + ", membershipList:" + currentService.useMemberships);

            return NXPAuthenticationEnvironment.TOYNPSN;
        }
    }

    public NXPLorralorUsage getLorralorUsage() {
        // A missing service or usage yields a new usage built with three zeros rather than null.
        NXPLorralorUsage lorralorUsage = currentService == null ? null : currentService.lorralorUsage;
        return lorralorUsage == null ? new NXPLorralorUsage(0, 0, 0) : lorralorUsage;
    }

    /**
     * It shows whether Arena 2FA is available or not.
     * @return Arena 2FA is enable: true/ disable : false
     */
    public boolean isAvailableArena2FA() {
        // Needs both the 2FA flag and the ARENA environment; the flag with KRPC, for example,
        // returns false.
        if (currentService == null) {
            return false;
        }

        NXPAuthenticationEnvironment authenticationEnvironment = getAuthenticationEnvironment();
        return shouldUseArena2FA() && authenticationEnvironment == NXPAuthenticationEnvironment.ARENA;
    }

    /**
     * True only when the OTP flag is 1 and the environment is KRPC or TPA.
     */
    public boolean isAvailableNexonOTP() {
        if (currentService == null) {
            return false;
        }

        NXPAuthenticationEnvironment authenticationEnvironment = getAuthenticationEnvironment();
        return currentService.useNexonOTP == 1 && (authenticationEnvironment == NXPAuthenticationEnvironment.KRPC || authenticationEnvironment == NXPAuthenticationEnvironment.TPA);
    }

    /**
     * Reflects only whether a service record is held, which the finalizer or a response without a
     * service resets.
     */
    public boolean isLoaded() {
        return (currentService != null);
    }

    /**
     * Unlike isAvailableArena2FA this ignores the environment; the OTP decorator uses it to pick
     * which security request to send.
     */
    public boolean shouldUseArena2FA() {
        if (currentService == null) {
            return false;
        }

        return currentService.useArena2FA == 1;
    }

    /**
     * Check if Arena Simple signup is available
     *
     * @return true if Arena Simple signup is available, false otherwise
     */
    public boolean useArenaSimpleSignUp() {
        // Without sign-up info the option counts as off; the KRPC check below follows the same
        // rule.
        if (inSign == null) {
            return false;
        }
        return inSign.useArenaSimpleSignup == 1;
    }

    /**
     * Check if KRPC Simple signup is available
     *
     * @return true if KRPC Simple signup is available, false otherwise
     */
    public boolean useKrpcSimpleSignUp() {
        if (inSign == null) {
            return false;
        }
        return inSign.useKrpcSimpleSignup == 1;
    }

    /**
     * It shows whether nexon OTP is available or not.
     * @return Nexon OTP is enable: true/ disable : false
     */
    public boolean useNexonOTP() {
        // Raw OTP flag, without the KRPC/TPA environment check done by the availability method
        // above.
        if (currentService == null) {
            return false;
        }

        return currentService.useNexonOTP == 1;
    }

    /**
     * Holds the next step until the livestream initializer's completion callback fires, passing
     * the usage settings, possibly null, through unchanged.
     */
    private static class LivestreamInitializationDecorator implements NPListener {
        private final Context context;
        private final NPListener listener;

        @Nullable
        private final NXPLivestreamUsage livestreamUsage;

        private LivestreamInitializationDecorator(@NonNull Context context, @Nullable NXPLivestreamUsage livestreamUsage, @NonNull NPListener listener) {
            this.context = context;
            this.livestreamUsage = livestreamUsage;
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            NXPLivestream.INSTANCE.initialize(context, livestreamUsage, () -> {
                listener.onResult(result);
            });
        }
    }


    private static class NgsmInitializationDecorator implements NPListener {
        private final NPListener listener;
        private final Activity activity;

        private NgsmInitializationDecorator(@NonNull Activity activity, @NonNull NPListener listener) {
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void onResult(NXToyResult result) {
            // A service id that does not parse as an integer skips NGSM initialization and
            // continues with the result unchanged; otherwise the chain waits for the initializer's
            // callback.
            int gameAppId;
            try{
                gameAppId = Integer.parseInt(NXPApplicationConfigManager.getInstance().getServiceId());

            }catch (NumberFormatException e){
                ToyLog.e("NgsmInitializationDecorator exception message:" + e.getMessage());
                listener.onResult(result);
                return;
            }

            NXPNgsm.getInstance().initialize(activity, gameAppId, () -> {
                listener.onResult(result);
            });
        }
    }

    private static class ThirdPartyAccountPreProcess implements NPListener{
        private NPListener listener;
        private int currentLoginType;
        private Activity activity;

        private ThirdPartyAccountPreProcess(@NonNull Activity activity, @NonNull NPListener listener, int currentLoginType){
            this.listener = listener;
            this.currentLoginType = currentLoginType;
            this.activity = activity;
        }

        @Override
        public void onResult(NXToyResult result) {
            // For the login type checked first or any fast-login type the connect call must finish
            // before the chain continues; its connect result is ignored and the original result is
            // passed on.
            if(currentLoginType == NXToyLoginType.LoginTypeGameCenter.getValue() || NXToyAuthManager.getInstance().isFastLogin(currentLoginType)){
                NXPGameCenterManager.getInstance().connect(activity, connectResult -> listener.onResult(result));
            }else{
                listener.onResult(result);
            }
        }
    }

    private static class UserNetworkQualityMeasurementDecorator implements NPListener{
        private NPListener listener;
        private String serviceId;
        private String advertisingId;
        private String npsn;
        private Activity activity;

        private UserNetworkQualityMeasurementDecorator(@NonNull NPListener listener, @NonNull Activity activity, @NonNull String serviceId, @NonNull String advertisingId, String npsn){
            this.listener = listener;
            this.activity = activity;
            this.serviceId = serviceId;
            this.advertisingId = advertisingId;
            this.npsn = npsn;
        }

        @Override
        public void onResult(NXToyResult result) {
            // Results of any other class pass through without measurement.
            if(!(result instanceof EnterToyResult)){
                listener.onResult(result);
                return;
            }

            EnterToyResult enterToyResult = (EnterToyResult)result;

            // Key joins service id, advertising id and npsn with underscores, e.g. "100_ad_7" for
            // the values 100, ad and 7.
            String userKey = serviceId + "_" + advertisingId + "_" + npsn;
            EnterToyResult.ResultSet resultSet =  enterToyResult.result;

            // Forced ping logging overrides the sampled rate with 100; otherwise the service rate
            // is used, or 0 without a service record. A rate of 0 or below skips reporting, and
            // the chain continues without waiting for the report.
            float networkCheckSampleRate = resultSet.enableForcePingLogging ? 100.0f : (resultSet.service == null ? 0f : resultSet.service.networkCheckSampleRate);

            if(networkCheckSampleRate > 0.0f){
                NXPToyPing.reportNetworkCondition(activity, networkCheckSampleRate, NXPLocale.getCountryCode(resultSet.country), userKey);
            }

            listener.onResult(result);
        }
    }

    private static class ExactAlarmActivateDecorator implements NPListener{
        private final WeakReference<Activity> activityWeakReference;
        private final NPListener listener;

        public ExactAlarmActivateDecorator(@NonNull Activity activity, @NonNull NPListener listener){
            activityWeakReference = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            boolean needExactAlarm = false;

            // needExactAlarm stays false for other result classes, so they reach the final else
            // and continue at once.
            if(result instanceof EnterToyResult){
                EnterToyResult enterToyResult = (EnterToyResult)result;

                EnterToyResult.ResultSet resultSet =  enterToyResult.result;

                NXToyService service = resultSet.service;

                // A response without a service record continues immediately.
                if(service == null){
                    listener.onResult(result);
                    return;
                }

                if(service.useExactAlarmActivation == 1){
                    needExactAlarm = true;
                }
            }

            // AlarmManager and the preference are read in every remaining case, even when no
            // dialog will be shown.
            AlarmManager alarmManager = (AlarmManager)activityWeakReference.get().getSystemService(Context.ALARM_SERVICE);
            boolean checked = NXToyCommonPreferenceController.getInstance().getExactAlarmChecked();

            // The exact-alarm check exists only on API 31 and above; on older devices, or when the
            // service does not request it, the chain continues at once.
            if(needExactAlarm && Build.VERSION.SDK_INT >= 31){
                boolean canScheduleExactAlarms = alarmManager.canScheduleExactAlarms();


                // The dialog appears only while the checked preference is unset and exact alarms
                // are not already allowed.
                if(checked == false && canScheduleExactAlarms == false){
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activityWeakReference.get().getApplicationContext());
                    String content = localeManager.getString(R.string.npres_exact_alarm_permission_desc);
                    String content2 = localeManager.getString(R.string.npres_exact_alarm_permission_desc_highlight);
                    String content3 = "※ " + localeManager.getString(R.string.npres_exact_alarm_permission_desc_sub);
                    // Body text is the description, a blank line, then the marked sub-note; the
                    // highlight string is not appended but searched for inside this text.
                    String finalContent = content + "\n\n" + content3;

                    SpannableStringBuilder ssb = new SpannableStringBuilder(finalContent);

                    // Sub-note shown at 80% size; its range is found with indexOf of the sub-note
                    // in the combined text.
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
                    int startIndex = ssb.toString().indexOf(content3);
                    int endIndex = startIndex + content3.length();
                    ssb.setSpan(sizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    UnderlineSpan underLineSpan = new UnderlineSpan();
                    // The first occurrence of the highlight within the combined text is
                    // underlined, and the same range is made bold below.
                    int startIndex2 = ssb.toString().indexOf(content2);
                    int endIndex2 = startIndex2 + content2.length();
                    ssb.setSpan(underLineSpan, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    ssb.setSpan(styleSpan, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    NUIAlertDialog dialog = new NUIAlertDialog(activityWeakReference.get());

                    dialog.setSpannable(ssb);
                    // Agreeing opens the system exact-alarm settings screen in a new task;
                    // resuming the chain is left to the dismiss listener.
                    dialog.setPositiveButton(localeManager.getString(R.string.npterms_agree_btn), new NUIClickListener() {
                        @Override
                        protected void onSwallowClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activityWeakReference.get().startActivity(intent);
                        }
                    });
                    dialog.setNegativeButton(localeManager.getString(R.string.npterms_disagree_btn), null);
                    // Closing the dialog marks the prompt as seen and resumes the chain with the
                    // original result, so the chain waits until the dialog closes.
                    dialog.setOnDismissListener((dialogInterface) -> {
                        NXToyCommonPreferenceController.getInstance().setExactAlarmChecked(true);
                        listener.onResult(result);
                    });
                    dialog.create();
                    dialog.show();

                }else{
                    listener.onResult(result);
                }

            }else{
                listener.onResult(result);
            }
        }
    }

    private static class EnterToyResultHandler implements NPListener{
        private Activity activity;
        private NPListener listener;

        private EnterToyResultHandler(@NonNull Activity activity, @NonNull NPListener listener){
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            NXToyAuthManager authManager = NXToyAuthManager.getInstance();

            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
            NXToySession session = NXToySessionManager.getInstance().getSession();
            String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();


            // For service ids containing any of three fixed substrings, the phone-number flag is
            // removed once and a marker is set so later runs keep it.
            if(serviceId != null && (serviceId.contains("1492") || serviceId.contains("1430") || serviceId.contains("1431"))) {
                if(!controller.getIsInitializedHasPhoneNumberFlag()){
                    controller.removePhoneNumberFlag();
                    controller.setIsInitializedHasPhoneNumberFlag();
                }
            }

            int errorCode = result.errorCode;

            // error case
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // Failed responses reach the listener unchanged, skipping terms handling.
                listener.onResult(result);
                return;
            }


            // A successful response with no logged-in session is turned into AUTH_NOT_VALID in
            // place, mutating the result object that was passed in.
            if (session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                ToyLog.d("Handle EnterToyResult. getLoginType() is LoginTypeNotLogined so set 5001 to errorCode.");

                // when it is not logged in, set AUTH_NOT_VALID error
                String getUserInfoErrorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
                result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                result.errorDetail = getUserInfoErrorMessage;
                result.errorText = getUserInfoErrorMessage;
                listener.onResult(result);
                return;
            }

            //region Agreement
            EnterToyResult.ResultSet enterToyResult = ((EnterToyResult) result).result;

            // Only logged-in successful responses reach terms agreement; its callback decides the
            // final result.
            authManager.agreeTermsIfHasAdditionalTerms(activity, enterToyResult.termsAgree, enterToyResult.isPrivacyConsigned, result2 -> {

                // On success the listener receives this freshly built EnterToyResult, not the
                // server response, so the response's fields go no further.
                EnterToyResult faultResult = new EnterToyResult();
                if (result2.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NPListener signOutCallback = signOutResult -> {
                        String errorMessage = localeManager.getString(R.string.npres_logincancel);


                        faultResult.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                        faultResult.errorText = errorMessage;
                        faultResult.errorDetail = errorMessage;
                        listener.onResult(faultResult);
                    };
                    // Play-now sessions sign out through requestSignOut, others through
                    // internalSignOut; both report AUTH_NOT_VALID with the login-cancel text once
                    // sign-out calls back, whatever it returns.
                    if(session.getType() == NXToyLoginType.LoginTypePlayNow.getValue()){
                        authManager.requestSignOut(null, signOutCallback);
                    }else{
                        authManager.internalSignOut(signOutCallback);
                    }


                    return;
                }

                listener.onResult(faultResult);

            });
            //endregion
        }
    }

    private static class NexonOTPDecorator implements NPListener{
        private NPListener listener;
        private Context context;
        private NXToyAuthManager authManager;

        private NexonOTPDecorator(@NonNull NPListener listener, Context context, NXToyAuthManager authManager){
            this.listener = listener;
            this.context = context;
            this.authManager = authManager;
        }

        @Override
        public void onResult(NXToyResult result) {
            NXToySessionManager sessionManager = NXToySessionManager.getInstance();

            // Acts only on a successful response with no logged-in session; an error or an
            // existing login passes straight through.
            if(result.errorCode != NXToyErrorCode.SUCCESS.getCode() || sessionManager.getSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()){
                this.listener.onResult(result);
                return;
            }

            // Member serial number and platform user id come from the separate OTP user session
            // kept for automatic sign-in.
            long memberSN = sessionManager.getOtpUserSession().getMemberSNForAutoSignIn();
            String platformUserId = sessionManager.getOtpUserSession().getPlatformUserIdForAutoSignIn();

            boolean checkForAuth = NXPService.getInstance().useNexonOTP() || NXPService.getInstance().shouldUseArena2FA();

            // Nothing to check when neither OTP nor Arena 2FA is enabled, or when both identifiers
            // are empty: member number 0 and no platform id.
            boolean emptyUserInfo = memberSN == 0 && NXStringUtil.isNullOrEmpty(platformUserId);

            if(checkForAuth == false || emptyUserInfo){
                this.listener.onResult(result);
                return;
            }

            // Handles the security-info reply; each branch forwards one result, the last only
            // after the provider's logout calls back.
            NPListener handler = resultAfterSecurityInfo -> {
                // The tag is set on the reply before its error code is inspected.
                resultAfterSecurityInfo.requestTag = NXToyRequestTag.EnterToy.getValue();

                // inactive account
                if(resultAfterSecurityInfo.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()){
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
                    String getUserInfoErrorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
                    listener.onResult(new EnterToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), getUserInfoErrorMessage, getUserInfoErrorMessage));
                    return;
                }

                if(resultAfterSecurityInfo.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    listener.onResult(new EnterToyResult(resultAfterSecurityInfo.errorCode, resultAfterSecurityInfo.errorText, resultAfterSecurityInfo.errorDetail));
                    return;
                }

                NXToyGetUserSecurityInfoResult info = (NXToyGetUserSecurityInfoResult)resultAfterSecurityInfo;

                // Only NOT_OTP_USER and ARENA_EMAIL_USER count as available; any other state
                // yields NEED_OTP_AUTHENTICATION.
                boolean otpLoginAvailable = info.result.securityState == NXToyGetUserSecurityInfoResult.SecurityState.NOT_OTP_USER.getValue() || info.result.securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_EMAIL_USER.getValue();

                // not available otp login user
                if(otpLoginAvailable == false){
                    this.listener.onResult(new EnterToyResult(NXToyErrorCode.NEED_OTP_AUTHENTICATION.getCode(), "Need to Nexon OTP Authentication", "Need to Nexon OTP Authentication"));
                    return;
                }

                // logout otp user
                int loginType = NXToySessionManager.getInstance().getOtpUserSession().getType();
                // The provider is chosen from the OTP session's login type, and the session is
                // cleared before provider logout; once logout calls back, the original successful
                // response continues.
                NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(loginType);
                NXToySessionManager.getInstance().onUpdateUser(null); // clear session
                provider.logout(context, (code, message, resultObject) -> this.listener.onResult(result));
            };

            // Arena 2FA takes precedence: when both flags are on, only the Arena request is sent,
            // keyed by platform user id; otherwise the request uses a generated identifier and the
            // member number.
            if(NXPService.getInstance().shouldUseArena2FA()){
                authManager.getArenaUserSecurityInfo(context, platformUserId, handler);
            }else{
                authManager.getUserSecurityInfo(context, NXPIdentifierUtil.generateOtpAuthIdentifier(), memberSN, handler);
            }
        }
    }
}
