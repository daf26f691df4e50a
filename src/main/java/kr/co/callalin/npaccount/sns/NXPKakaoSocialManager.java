/*
 * Wraps the Kakao provider returned by NXPProviderManager in one process-wide manager. It links
 * the provider to the signed-in game account and unlinks it, reads the Kakao user and friend
 * lists, sends invite messages and drives guild chat rooms through server requests posted with
 * NXToyRequestPostman. Most public calls follow one chain: reject when there is no provider or no
 * connection support, refresh or check the local Kakao player, confirm the server-side link
 * through validateKakaoConnection, then run the action and turn its error code into a localized
 * string for the caller's listener. All of this runs as nested callbacks, so results arrive
 * asynchronously, and dialogs are moved onto the UI thread with runOnUiThread. The class's only
 * mutable instance state is the options object, kept in NXToyCommonPreferenceController, which
 * decides whether the connect and disconnect confirmation dialogs appear and what they say.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.core_ktx.service.games.NXPGames;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.store.model.NUIVendorType;

import resource.NXPResString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkKakaoIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateNPSNtoLinkMemIDRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.sns.request.NXPCreateKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPDeleteKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPJoinKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPKickFromKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPLeaveKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendFeedMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendTemplateMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPUpdateKakaoGuildChatProfileRequest;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;
import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;
import kr.co.callalin.toy.listener.NPListener;

/**
 * NXPKakaoSocialManager 클래스는 카카오톡 관련 기능들을 제공합니다.
 * 카카오 연동, 유저정보 요청, 채팅방 생성, 초대메시지 전송, 친구 정보 요청 등의 이벤트 처리를 담당합니다.
 *
 */
@ExcludeFromDocs
public class NXPKakaoSocialManager {

    /** NXLOG 카카오 초대시 발송하는 키값 */
    private final String NXLOG_KEY_KAKAO_INVITE = "TOY_KakaoInvite";
    /** NXLOG 보낸 사람 카카오 memberKey */
    private final String NXLOG_SENDER_MEMBER_KEY = "senderkakaomemberkey";
    /** NXLOG 받는 사람 카카오 memberKey */
    private final String NXLOG_RECEIVER_MEMBER_KEY = "receiverkakaomemberkey";
    /** NXLOG 보낸 사람 카카오 playerId */
    private final String NXLOG_SENDER_PLAYER_ID = "senderkakaoplayerid";
    /** NXLOG 어플리케이션 스토어 */
    private final String NXLOG_MARKET_ID = "marketid";
    /** NXLOG 구글플레이 스토어 */
    private final String NXLOG_STORE_TYPE_GOOGLE = "gps";
    /** NXLOG One 스토어 */
    private final String NXLOG_STORE_TYPE_ONE = "one";
    /** NXLOG 삼성 스토어 */
    private final String NXLOG_STORE_TYPE_SAMSUNG = "sgs";

    /** 카카오 옵션 */
    private NXPKakaoOptions options;

    /**
     * Returns the live options object held by the singleton, not a copy. Changes made through it
     * affect later connect and disconnect dialogs in this process, but within this class they
     * reach the preferences only when setOptions is called.
     */
    @NonNull
    public kr.co.callalin.npaccount.sns.NXPKakaoOptions getOptions() {
        return options;
    }

    /**
     * Replaces the in-memory options and stores them as JSON so the constructor can restore them
     * in a later process. The field is assigned before serialization, so the new options take
     * effect for this run even if toJsonString throws. In that case the empty string is stored,
     * and because the constructor skips parsing an empty string, the next start uses default
     * options.
     */
    public void setOptions(@NonNull kr.co.callalin.npaccount.sns.NXPKakaoOptions options) {
        this.options = options;
        String optionsString = "";
        try {
            optionsString = NXJsonUtil.toJsonString(options);
        } catch (Exception e){
            e.printStackTrace();
        }
        ToyLog.dd("setKakaoOptions options:"+optionsString);
        NXToyCommonPreferenceController.getInstance().setKakaoOptions(optionsString);
    }

    /**
     * NXPKakaoSocialManager 정적 인스턴스 반환
     *
     */
    public static NXPKakaoSocialManager getInstance() {
        // The instance is built lazily when the nested Singleton class is first initialized, which
        // the JVM does exactly once, so concurrent first calls share one manager.
        return NXPKakaoSocialManager.Singleton.instance;
    }

    /**
     * Holder class whose static initializer runs the private constructor. Nesting it delays
     * reading the preferences until getInstance is first used.
     */
    private static class Singleton {
        private static final NXPKakaoSocialManager instance = new NXPKakaoSocialManager();
    }

    /**
     * Starts from default options and replaces them with the parsed copy only when the preference
     * holds a non-empty JSON string. An exception while parsing is caught and printed and leaves
     * the defaults in place, so a corrupt stored value does not stop the manager from being
     * created.
     */
    private NXPKakaoSocialManager() {
        options = new NXPKakaoOptions();
        String kakaoOptionsStringValue = NXToyCommonPreferenceController.getInstance().getKakaoOptions();
        if (NXStringUtil.isNotEmpty(kakaoOptionsStringValue)) {
            try {
                options = NXJsonUtil.fromObject(kakaoOptionsStringValue, NXPKakaoOptions.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * NXLOG 카카오 초대 로그 전송 메소드 (초대메시지 전송 성공시)
     *
     * @param provider : 카카오 데이터
     * @param receiverMemberKey : 초대 받은 사람의 uuid
     */
    private void sendInviteLog(@NonNull NXPKakao provider, String receiverMemberKey) {

        // The sender identifiers are read from the provider when the log is sent, after the invite
        // has succeeded, so they reflect the Kakao player signed in at that moment.
        String senderPlayerId = provider.getCurrentPlayerId();
        String senderMemberKey = provider.getCurrentMemberKey();

        Map<String, String> dictionary = new HashMap<>();
        dictionary.put(NXLOG_RECEIVER_MEMBER_KEY, receiverMemberKey);
        dictionary.put(NXLOG_SENDER_MEMBER_KEY, senderMemberKey);
        dictionary.put(NXLOG_SENDER_PLAYER_ID, senderPlayerId);

        // The market entry is added only when the vendor maps to one of the three known store
        // codes. For any other vendor, or no vendor, the key is left out of the JSON rather than
        // written as null.
        String marketId = getMarketId();
        if (marketId != null) {
            dictionary.put(NXLOG_MARKET_ID, marketId);
        }

        // The map is flattened into one JSON object string and sent under the invite log key.
        // HashMap keeps no key order, so the field order in the logged JSON is not fixed.
        String loginInfoJsonString = NXJsonUtil.toJsonString(dictionary);
        NXPNXLog.INSTANCE.sendNXLog(NXLOG_KEY_KAKAO_INVITE, loginInfoJsonString);
    }

    /**
     * NXLOG 카카오 초대 로그에 쓰는 스토어 값 반환
     *
     */
    private String getMarketId() {

        // Translates the store vendor reported by NUIStore into one of the short market codes
        // defined above. The switch has no default branch, so a vendor other than ONE, SAMSUNG or
        // GOOGLE leaves retValue null, and so does a null vendor.
        String retValue = null;

        NUIVendorType marketId = NUIStore.Companion.getVendorType();

        if (marketId != null) {
            switch (marketId) {
                case ONE: {
                    retValue = NXLOG_STORE_TYPE_ONE;
                    break;
                }

                case SAMSUNG: {
                    retValue = NXLOG_STORE_TYPE_SAMSUNG;
                    break;
                }

                case GOOGLE: {
                    retValue = NXLOG_STORE_TYPE_GOOGLE;
                    break;
                }
            }
        }

        return retValue;
    }
    /**
     * 카카오톡 사용자 정보 채우는 메소드
     *
     * @param userInfoBundle : 카카오 SDK 요청 사용자 정보 데이터
     */
    private void initKakaoUserInfo(NXPKakaoUserInfo userInfo, @NonNull Bundle userInfoBundle, @Nullable String npsnString) {
        // npsn
        userInfo.guid        = NXStringUtil.getOrEmpty(npsnString);
        // guid keeps the NPSN as text and npsn holds it as a number. For example, "12345" gives
        // guid "12345" and npsn 12345, and a null or empty string gives npsn 0.
        userInfo.npsn        = NXStringUtil.isNotEmpty(npsnString) ? Long.parseLong(npsnString) : 0;
        // The string fields come from fixed bundle keys filled by the provider. Bundle.getString
        // returns null for a missing key, so an absent value becomes a null field rather than an
        // error.
        userInfo.playerId    = userInfoBundle.getString("KEY_ID");
        userInfo.memberKey   = userInfoBundle.getString("KEY_MEMBER_KEY");
        userInfo.nickname    = userInfoBundle.getString("KEY_PERSON_NAME");
        userInfo.profileImageUrl = userInfoBundle.getString("KEY_PROFILE_IMAGE_URL");
        userInfo.thumbnailImageUrl    = userInfoBundle.getString("KEY_PICTURE_URL");
        // Android's Bundle returns false for a missing boolean key and 0 for a missing int key. An
        // absent entry therefore reads as messages not allowed and zero remaining invite or group
        // message counts.
        userInfo.isAllowedMessage   = userInfoBundle.getBoolean("KEY_IS_ALLOWED_MESSAGE");
        userInfo.remainingInviteCount   = userInfoBundle.getInt("KEY_REMAINING_INVITE_COUNT");
        userInfo.remainingGroupMessageCount   = userInfoBundle.getInt("KEY_REMAINING_GROUP_MESSAGE_COUNT");
        userInfo.accessToken   = userInfoBundle.getString("KEY_ACCESSTOKEN");
    }

    /**
     * 카카오톡 사용자 정보 반환 메소드
     *
     * @param userBundle : 카카오 SDK 요청 사용자 정보 데이터
     * @param npsnString : NPSN
     */
    private kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo makeKakaoUserInfo(@NonNull Bundle userBundle, String npsnString) {
        // Creates a fresh user info object and fills it through initKakaoUserInfo. Its caller,
        // handleGetUserInfoResult, passes the current session user id as the NPSN string.
        kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo userInfo = new NXPKakaoUserInfo();
        initKakaoUserInfo(userInfo, userBundle, npsnString);
        return userInfo;
    }

    /**
     * 카카오톡 친구 정보 반환 메소드
     *
     * @param userBundle : 카카오 SDK 요청 사용자 정보 데이터
     * @param npsnString : NPSN
     */
    private kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo makeKakaoFriendInfo(@NonNull Bundle userBundle, @Nullable String npsnString) {
        // initKakaoUserInfo accepts NXPKakaoFriendInfo, so the friend type extends
        // NXPKakaoUserInfo and receives the same fields. Here the NPSN comes from the server
        // lookup in processFriendsResult rather than from the session.
        NXPKakaoFriendInfo userInfo = new NXPKakaoFriendInfo();
        initKakaoUserInfo(userInfo, userBundle, npsnString);
        return userInfo;
    }

    /**
     * 카카오 미지원 여부 판별 메소드
     *
     */
    private boolean isKakaoNotSupported(NXPKakao provider) {
        // A null provider from NXPProviderManager is the only signal that Kakao is unavailable.
        // The public actions below check it before they dereference the provider.
        return provider == null;
    }

    /**
     * 초대메시지 전송 결과 처리 메소드
     */
    private void handleSendInviteMessageResult(NXPKakao provider, NXToyLocaleManager nxToyLocaleManager, @NonNull Context applicationContext, NPListener listener, int errorCode, String errorDetail, @Nullable Bundle userBundle) {
        // Runs from the provider's invite callback. On success it logs the invite, shows a success
        // toast and reports SUCCESS with empty texts. On failure it maps the code to a localized
        // message, and passes the original integer code and the provider's message (as
        // errorDetail) through unchanged.
        if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            // The invite receiver's uuid comes from the provider's success bundle and is logged as
            // the receiver member key.
            String uuid = userBundle.getString("uuid");

            // NXLOG 카카오 초대 로그 보내기
            sendInviteLog(provider, uuid);

            String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_send_invite_message_success);
            NXToastUtil.show(applicationContext, message, 0);

            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode, "", "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }

            return;
        } else {
            String message = "";
            // The integer code is converted to the enum so the switch can group related codes. Any
            // code the switch does not list gets the generic send-failure message.
            NXToyErrorCode retCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode);
            switch(retCode) {
                case KAKAO_MESSAGE_SETTING_DISABLE:
                    message = nxToyLocaleManager.getString(NXPResString.npres_kakao_message_setting_disable);
                    break;

                // Daily and monthly limit errors share one message. Callers that need to tell them
                // apart must read errorCode, which still carries the original value.
                case KAKAO_EXCEED_DAILY_USAGE:
                case KAKAO_EXCEED_MONTHLY_USAGE:
                    message = nxToyLocaleManager.getString(NXPResString.npres_kakao_exceed_invite_usage);
                    break;

                case KAKAO_NOT_KAKAOTALK_USER:
                    message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_kakaotalk_user_error);
                    break;

                case KAKAO_SEND_INVITE_MESSAGE_CANCELED:
                    message = nxToyLocaleManager.getString(NXPResString.npres_kakao_user_canceled);
                    break;

                default:
                    message = nxToyLocaleManager.getString(NXPResString.npres_kakao_send_invite_message_failed);
                    break;
            }
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode, message, errorDetail, NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
            return;
        }
    }

    /**
     * 게임 계정(NPSN)과 카카오 계정 연동하는 메소드
     *
     * @param activity
     * @param provider : 카카오 데이터
     * @param memberKey : 카카오 memberKey
     * @param listener : 콜백 결과 리스너
     */
    private void linkKakaoIDtoNPSN(@NonNull Activity activity, @NonNull NXPKakao provider, String playerId, String memberKey, String accessToken, NXPKakaoConnectionListener listener) {
        // Posts the server request that binds the Kakao player id and member key to the signed-in
        // game account. The access token is not sent; it is carried through to the result built in
        // handleLinkKakaoIdResult.
        NXToyLinkKakaoIDtoNPSNRequest request = new NXToyLinkKakaoIDtoNPSNRequest(NXToyLoginType.LoginTypeKakao.getValue(), playerId, memberKey);
        NXToyRequestPostman.getInstance().postRequest(request, result ->
                handleLinkKakaoIdResult(provider, activity, listener, playerId, memberKey, accessToken, result));
    }

    /**
     * On a failed link the provider is logged out before the error is reported, so the device is
     * not left signed in to Kakao while the server holds no link for it. The server's code, text
     * and detail are copied unchanged. On success a toast is shown and the result combines the
     * current game session with the Kakao identifiers carried over from login.
     */
    private static void handleLinkKakaoIdResult(NXPKakao provider, Activity activity, NXPKakaoConnectionListener listener, String playerId, String memberKey, String accessToken, NXToyResult linkResult) {
        if (linkResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            // 로그아웃
            provider.logout(activity, null);
            if (listener != null) {
                NXPKakaoConnectionResult connectResult = new NXPKakaoConnectionResult();
                connectResult.errorCode = linkResult.errorCode;
                connectResult.errorText = linkResult.errorText;
                connectResult.errorDetail = linkResult.errorDetail;
                listener.onResult(connectResult);
            }
            return;
        }

        Context applicationContext = activity.getApplicationContext();
        String message = NXToyLocaleManager.getInstance(applicationContext).getString(NXPResString.npres_kakao_connect_success);
        NXToastUtil.show(applicationContext, message, 0);

        if (listener != null) {
            NXPKakaoConnectionResult connectResult = new NXPKakaoConnectionResult();

            String guid = NXToySessionManager.getInstance().getSession().getUserId();
            // The session user id string serves as both guid and numeric npsn. A null or empty id
            // gives npsn 0, and "778" gives 778.
            connectResult.result.npsn = NXStringUtil.isNullOrEmpty(guid) ? 0 : Long.parseLong(guid);
            connectResult.result.guid        = guid;
            connectResult.result.playerId    = playerId;
            connectResult.result.memberKey   = memberKey;
            connectResult.result.accessToken = accessToken;

            listener.onResult(connectResult);
        }
    }

    /**
     * 로그인된 계정에 카카오 계정 연동을 요청하는 메소드
     *
     * @param activity
     * @param listener : 콜백 결과 리스너
     */
    public void connect( @NonNull Activity activity ,NXPKakaoConnectionListener listener) {
        // Convenience form with every meta-info argument null. This makes handleConnectResult skip
        // the game meta-info step after connecting.
        connect(activity, null, null, null, null, listener);
    }


    /**
     * Final stage shared by every outcome of the full connect flow once the session checks have
     * passed. The caller's listener hears the result first. Only then, and only for SUCCESS with
     * at least one meta-info argument supplied, does NXPGames.setMetaInfo run, and it reports to
     * metaInfoListener separately. A failed connect never touches meta info.
     */
    private static void handleConnectResult(NXPKakaoConnectionListener listener, String webEndUrl, String webStartUrl,
                                            Map<String, String> webStartParameters, NXPGameMetaInfoListener metaInfoListener,
                                            Activity activity, NXPKakaoConnectionResult result) {
        if (null != listener){
            listener.onResult(result);
        }

        if( result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
            return;
        }

        if(webEndUrl == null &&  webStartUrl == null && webStartParameters == null && metaInfoListener == null){
            return;
        }

        NXPGames nxpGames = NXPGames.getInstance();
        nxpGames.setMetaInfo(activity,webEndUrl,webStartUrl,webStartParameters,metaInfoListener);

    }

    /**
     * 로그인된 계정에 카카오 계정 연동을 요청하고, 성공하면 메타 정보를 설정하는 메소드
     *
     * @param activity
     * @param metaInfoListener : 메타 설정 후 결과값 받을 리스너
     * @param listener : 콜백 결과 리스너
     */
    public void connect( @NonNull Activity activity, String webEndUrl, String webStartUrl, Map<String, String> webStartParameters, NXPGameMetaInfoListener metaInfoListener, NXPKakaoConnectionListener listener) {

        // Runs a chain of guards and then the interactive link. The guards, in order: no provider
        // gives UNSUPPORTED; a provider without connection support gives
        // KAKAO_CONNECTION_NOT_SUPPORTED; an invalid session login type gives
        // TOYSERVER_AUTH_NOT_VALID; a session that is not a main provider type gives
        // SNS_DONT_CONNECT_WITH_GUEST. Each guard reports only when the listener is non-null, and
        // stops without touching Kakao.
        Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (this.isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            }
            return;
        }

        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        // The login type of the current game session decides whether Kakao may be attached. Only
        // sessions of a main provider type reach the link flow.
        int loginType = sessionManager.getSession().getType();
        if (!NXToyLoginType.isValidLoginType(loginType)) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_connect_failed);
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), message));
            }
        } else if(!NXToyLoginType.isMainProviderType(loginType)){

            // The guest rejection pairs the localized text with a fixed English sentence in
            // errorDetail.
            if (listener != null) {
                NXPKakaoConnectionResult result = new NXPKakaoConnectionResult();
                result.errorCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
                result.errorText = nxToyLocaleManager.getString(NXPResString.npres_dont_connect_with_guest);
                result.errorDetail = "The guest account cannot use the SNS connection.";
                listener.onResult(result);
            }
        }else {
            // 연동 결과 받는 리스너
            NXPKakaoConnectionListener connectionListener = result -> {
                // Every later stage of the flow goes through this wrapper, so the meta-info step
                // in handleConnectResult applies whichever path ends the flow.
                handleConnectResult(listener,webEndUrl,webStartUrl,webStartParameters,metaInfoListener,activity,result);
            };

            // 카카오 로그인 결과 콜백
            NPAuthListener connectValidationListener = (resultCode, errorMsg, resultBundle) -> {
                // 접속할 수 없음
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {

                    // 취소한 경우
                    if (resultCode == NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode()) {
                        // A cancelled login and other login failures differ only in the localized
                        // text. Both keep the provider's result code and pass its message as
                        // errorDetail.
                        String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_connect_canceled);
                        connectionListener.onResult(new NXPKakaoConnectionResult(resultCode, message, errorMsg));
                    } else {
                        String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_connect_failed);
                        connectionListener.onResult(new NXPKakaoConnectionResult(resultCode, message, errorMsg));
                    }

                    return;
                }

                // Validate
                String playerId = resultBundle.getString("KEY_ID");
                // The login bundle supplies the identifiers. The server is then asked whether this
                // Kakao player id may be linked, and handleConnectValidateResult chooses between
                // linking, a reconnect prompt and logout.
                String memberKey = resultBundle.getString("KEY_MEMBER_KEY");
                String accessToken = resultBundle.getString("KEY_ACCESSTOKEN");
                int nxToyLoginType = NXToyLoginType.LoginTypeKakao.getValue();

                NXToyValidateLinkMemIDtoNPSNRequest linkCheckRequest = new NXToyValidateLinkMemIDtoNPSNRequest(nxToyLoginType, playerId);
                NXToyRequestPostman.getInstance().postRequest(linkCheckRequest, linkCheckResult ->
                    handleConnectValidateResult(activity,provider,connectionListener,playerId,memberKey,accessToken,linkCheckResult));
            };

            // 이미 연동된 경우 바로 결과 반환, 아니면 연동 팝업 후 로그인 (팝업창 확인 : 로그인 / 팝업창 취소 : 취소 결과)
            validateKakaoConnection(applicationContext, provider, true, result -> {
                // With isPopup true, validateKakaoConnection refreshes the Kakao player and checks
                // the server link. If the account is already linked, the result is passed straight
                // on with no dialog and no login. Any failure, including not connected or an
                // unlinked player, leads to the connect confirmation dialog.
                if( result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    connectionListener.onResult(result);
                }else{
                    showConnectPopup(activity, popupResult -> {
                        handleConnectShowPopupResult(connectionListener,provider,activity,connectValidationListener,popupResult);

                    });
                }
            });
        }
    }

    /**
     * A declined dialog is turned into a connection result carrying the dialog's code and texts,
     * for example KAKAO_LOGIN_CANCELED with the canceled message. A confirmed dialog, or a
     * disabled one that reports SUCCESS without being shown, starts the Kakao login.
     */
    private static void handleConnectShowPopupResult(NXPKakaoConnectionListener connectionListener, NXPKakao provider, Activity activity, NPAuthListener connectValidationListener, NXToyResult popupResult) {
        if(popupResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
            NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
            connectionResult.errorCode = popupResult.errorCode;
            connectionResult.errorText = popupResult.errorText;
            connectionResult.errorDetail = popupResult.errorDetail;
            connectionListener.onResult(connectionResult);
        }else{
            provider.login(activity, connectValidationListener);
        }
    }

    /**
     * Decides the outcome of the server check made before linking. INVALID_NPSN asks the user
     * through the reconnect dialog: confirming links anyway, declining logs out of Kakao and
     * reports the dialog result. Any other failure logs out and reports the server error, and
     * SUCCESS links directly. The parameter named npsn holds the Kakao player id read from the
     * login bundle and is passed on as the player id.
     */
    private void handleConnectValidateResult(Activity activity, NXPKakao provider, NXPKakaoConnectionListener finalListener, String npsn, String memberKey, String accessToken, NXToyResult linkCheckResult) {
        // INVALID_NPSN인 경우 : 재연동 확인 팝업
        if (linkCheckResult.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
            NPListener callback = result -> {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    linkKakaoIDtoNPSN(activity, provider, npsn, memberKey, accessToken, finalListener);
                } else {
                    // 로그아웃
                    provider.logout(activity, null);
                    NXPKakaoConnectionResult connectResult = new NXPKakaoConnectionResult();
                    connectResult.errorCode = result.errorCode;
                    connectResult.errorText = result.errorText;
                    connectResult.errorDetail = result.errorDetail;
                    finalListener.onResult(connectResult);
                }
            };

            showReconnectPopup(activity, callback);
        } else if (linkCheckResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {

            // 로그아웃
            provider.logout(activity, null);
            // The logout happens before the listener is told, so the caller never sees a failed
            // connect while the Kakao session is still signed in.
            NXPKakaoConnectionResult connectResult = new NXPKakaoConnectionResult();
            connectResult.errorCode = linkCheckResult.errorCode;
            connectResult.errorText = linkCheckResult.errorText;
            connectResult.errorDetail = linkCheckResult.errorDetail;
            finalListener.onResult(connectResult);
        } else {
            linkKakaoIDtoNPSN(activity, provider, npsn, memberKey, accessToken, finalListener);
        }
    }

    /**
     * 카카오 연동 해제 메소드
     *
     * @param activity
     * @param listener : 콜백 결과 리스너
     */
    public void disconnect(@NonNull Activity activity, NPListener listener) {
        // Unlinks Kakao from the game account after confirmation. Missing or unsupported providers
        // are rejected as in connect, but there are no session-type checks. If the provider
        // reports no connection, the call returns SUCCESS at once, so calling it again after a
        // disconnect just succeeds.
        Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), message, "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message, "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }
        // 연동되어 있지 않으면 성공으로 처리
        if (!provider.isConnected()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        // The disconnect dialog is built on the UI thread, and the user's answer continues in
        // handleDisconnectPopupResult.
        showDisconnectPopup(activity, popupResult ->
                handleDisconnectPopupResult(listener, provider, applicationContext, nxToyLocaleManager, popupResult));
    }

    /**
     * A declined dialog's result is forwarded unchanged; it already carries KAKAO_LOGOUT_CANCELED
     * and the DisconnectKakao tag. On confirmation the member key is read before logout, so the
     * unlink request names the account being signed out, and the server unlink is posted from the
     * logout callback.
     */
    private static void handleDisconnectPopupResult(NPListener listener, NXPKakao provider, Context applicationContext, NXToyLocaleManager nxToyLocaleManager, NXToyResult popupResult) {
        if (popupResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(popupResult);
            }
            return;
        }

        // 로그아웃 후 연동 해제 요청
        String memberKey = provider.getCurrentMemberKey();
        // The logout callback ignores its own result code, so the server unlink is attempted even
        // if the Kakao logout reports an error.
        provider.logout(applicationContext, (resultCode, errorMsg, resultBundle) ->
                handleDisconnectLogout(memberKey, listener, applicationContext, nxToyLocaleManager));
    }

    private static void handleDisconnectLogout(String memberKey, NPListener listener, Context applicationContext, NXToyLocaleManager nxToyLocaleManager) {
        NXToyUnlinkMemIDtoNPSNRequest request = new NXToyUnlinkMemIDtoNPSNRequest(NXToyLoginType.LoginTypeKakao.getValue(), memberKey);
        NXToyRequestPostman.getInstance().postRequest(request, unlinkResult ->
                handleDisconnectUnlinkResult(listener, applicationContext, nxToyLocaleManager, unlinkResult));
    }

    /**
     * A server failure is wrapped again with the DisconnectKakao tag. Only a successful unlink
     * shows the success toast.
     */
    private static void handleDisconnectUnlinkResult(NPListener listener, Context applicationContext, NXToyLocaleManager nxToyLocaleManager, NXToyResult unlinkResult) {
        if (unlinkResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(unlinkResult.errorCode, unlinkResult.errorText, unlinkResult.errorDetail, NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_disconnect_success);
        NXToastUtil.show(applicationContext, message, 0);

        if (listener != null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
        }
    }

    /**
     * 카카오 연동 가능 여부 반환
     *
     */
    public boolean isConnectionSupported() {
        // Null-aware check that reports nothing to a listener. It returns false both when Kakao is
        // missing and when the provider does not support connections.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        return provider != null && provider.isConnectionSupported();
    }

    /**
     * 카카오톡 계정 연동 상태 체크 메소드
     *
     * @param context
     * @param listener : 콜백 결과 리스너
     */
    public void getConnectionStatus(@NonNull Context context, @NonNull NXPKakaoConnectionStatusListener listener) {
        // Reports whether Kakao is linked. The listener is required and is called on every path
        // without a null check. The provider first refreshes the local Kakao player, and
        // handleConnectionStatusNickname then handles a not-connected answer or runs the server
        // link check for a connected player.
        Context applicationContext = context.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(context);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
            listener.onResult(new NXPKakaoConnectionStatusResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            return;
        }
        if (!provider.isConnectionSupported()) {
            String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
            listener.onResult(new NXPKakaoConnectionStatusResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            return;
        }
        // 결과값 받은 후 handle
        NPAuthListener npAuthListener = (resultCode, errorMsg, resultBundle) -> {
            handleConnectionStatusNickname(listener,nxToyLocaleManager,applicationContext,provider,resultCode,errorMsg,resultBundle);
        };

        // 카카오 사용자 정보 갱신 후 연동 상태 확인
        provider.refreshLocalPlayer(applicationContext, npAuthListener);
    }

    /**
     * Maps the outcome of validateKakaoConnection to a status result. SUCCESS sets isConnected.
     * KAKAO_NOT_CONNECTED and INVALID_NPSN leave the default-constructed result untouched, so they
     * come back as a normal not-linked answer rather than an error. All other codes copy the error
     * fields.
     */
    private void handleConnectionStatusPreListener(NXPKakaoConnectionStatusListener listener, NXPKakaoConnectionResult connectionResult) {
        NXPKakaoConnectionStatusResult statusResult = new NXPKakaoConnectionStatusResult();

        switch(NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(connectionResult.errorCode)) {
            // 연동된 경우
            case SUCCESS:
                statusResult.result.isConnected = true;
                break;

            // 연동되지 않은 경우 -> 성공 결과로 전달
            case KAKAO_NOT_CONNECTED:
            case INVALID_NPSN:
                break;

            default:
                statusResult.errorCode = connectionResult.errorCode;
                statusResult.errorText = connectionResult.errorText;
                statusResult.errorDetail = connectionResult.errorDetail;
                break;
        }

        listener.onResult(statusResult);
    }
    /**
     * Runs after refreshLocalPlayer. A not-connected refresh is answered with a
     * default-constructed status instead of an error, and other refresh failures carry the
     * user-info failure message. On success the link check uses isPopup false: it reads the player
     * id the provider now stores, without refreshing again, before the server request.
     */
    private void handleConnectionStatusNickname(NXPKakaoConnectionStatusListener listener, NXToyLocaleManager nxToyLocaleManager, @NonNull Context applicationContext, NXPKakao provider, int errorCode, String errorDetail, @Nullable Bundle userBundle) {
        // 접속할 수 없음
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            // 카카오 연결 안된 경우 -> 성공 결과로 전달
            if (errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                listener.onResult(new NXPKakaoConnectionStatusResult());
            } else {
                String message = nxToyLocaleManager.getString(NXPResString.npres_get_userinfo_fail);
                NXPKakaoConnectionStatusResult statusResult = new NXPKakaoConnectionStatusResult(errorCode, message, errorDetail);
                listener.onResult(statusResult);
            }

            return;
        }

        NXPKakaoConnectionListener connectionListener = (result) -> this.handleConnectionStatusPreListener(listener, result);
        this.validateKakaoConnection(applicationContext, provider, false, connectionListener);
    }

    /**
     * 카카오톡 사용자 정보 가져오는 메소드
     *
     * @param activity
     * @param listener : 콜백 결과 리스너
     */
    public void getUserInfo( @NonNull Activity activity , @NonNull NXPKakaoUserInfoListener listener) {
        // Fetches the Kakao profile, then confirms the server link before returning it; the
        // listener is required. The bundle from provider.getUserInfo is kept in the closure and
        // turned into a user info object only after the link check succeeds.
        Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (this.isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
            listener.onResult(new NXPKakaoUserInfoResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            return;
        }
        if (!provider.isConnectionSupported()) {
            String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
            listener.onResult(new NXPKakaoUserInfoResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            return;
        }
        // 결과값 받은 후 handle
        NPAuthListener npAuthListener = (resultCode, errorMsg, resultBundle) -> {
            handleGetUserInfoNickname(listener,nxToyLocaleManager,applicationContext,provider,resultCode,errorMsg,resultBundle);
        };

        provider.getUserInfo(applicationContext, npAuthListener);
    }

    /**
     * A failure copies the connection result's error fields. A success builds the user info from
     * the bundle of the earlier getUserInfo call, with the current session user id as the NPSN, so
     * the returned npsn identifies the game account.
     */
    private void handleGetUserInfoResult(NXPKakaoUserInfoListener listener, Bundle userBundle, NXPKakaoConnectionResult connectionResult) {
        if (connectionResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            NXPKakaoUserInfoResult userInfoResult = new NXPKakaoUserInfoResult();
            userInfoResult.errorCode = connectionResult.errorCode;
            userInfoResult.errorText = connectionResult.errorText;
            userInfoResult.errorDetail = connectionResult.errorDetail;
            listener.onResult(userInfoResult);
        } else {
            NXPKakaoUserInfoResult userInfoResult = new NXPKakaoUserInfoResult();
            String npsnString = NXToySessionManager.getInstance().getSession().getUserId();
            userInfoResult.result = makeKakaoUserInfo(userBundle, npsnString);
            listener.onResult(userInfoResult);
        }
    }

    /**
     * Any getUserInfo failure gets the user-info failure text. The link check that follows uses
     * isPopup false and reads the player id the provider stores locally.
     */
    private void handleGetUserInfoNickname(NXPKakaoUserInfoListener listener, NXToyLocaleManager nxToyLocaleManager, @NonNull Context applicationContext, NXPKakao provider, int errorCode, String errorDetail, @Nullable Bundle userBundle) {
        // 접속할 수 없음
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            String message = nxToyLocaleManager.getString(NXPResString.npres_get_userinfo_fail);
            NXPKakaoUserInfoResult userInfoResult = new NXPKakaoUserInfoResult(errorCode, message, errorDetail);
            listener.onResult(userInfoResult);
            return;
        }

        NXPKakaoConnectionListener connectionListener = (connectionResult) -> this.handleGetUserInfoResult(listener, userBundle, connectionResult);
        this.validateKakaoConnection(applicationContext, provider, false, connectionListener);
    }

    /**
     * 카카오톡 초대메시지 전송 메소드
     *
     * @param activity
     * @param listener : 콜백 결과 리스너
     */
    public void sendInviteMessage( @NonNull Activity activity, @NonNull String message, @NonNull Map<String, String> templateParameters, NPListener listener ) {

        // Sends a Kakao invite after confirming the link. validateKakaoConnection runs with
        // isPopup true, which refreshes the Kakao player first. handleSendInviteValidation then
        // either reports the failure or calls the provider's sendInviteMessage, whose callback
        // ends in handleSendInviteMessageResult.
        Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (this.isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String ret_message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), ret_message, "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String ret_message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), ret_message, "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
            return;
        }
        // 결과값 받은 후 handle
        NXPKakaoConnectionListener validationCallback = (result) -> this.handleSendInviteValidation(listener,nxToyLocaleManager,provider,activity,message,templateParameters,applicationContext,result);


        // 연동 상태 검사 후 초대메시지 전송
        this.validateKakaoConnection(applicationContext,provider,true,validationCallback);
    }

    /**
     * On the failure path nothing is reported when no listener is given. Not-connected and
     * user-info failures get the generic invite failure text. Other validation errors reuse the
     * connection result object itself, retagged as SendKakaoInviteMessage so the caller can tell
     * which request it answers.
     */
    private void handleSendInviteValidation(NPListener finalListener, NXToyLocaleManager nxToyLocaleManager, NXPKakao provider, Activity activity, String message, Map<String, String> templateParameters, Context applicationContext, NXPKakaoConnectionResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (finalListener == null) {
                return;
            }

            // 연동되지 않았거나 사용자 정보를 가져오지 못한 경우 초대메시지 실패 문구로 전달
            if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode() || result.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) {
                String message_ret = nxToyLocaleManager.getString(NXPResString.npres_kakao_send_invite_message_failed);
                finalListener.onResult(new NXToyResult(result.errorCode, message_ret, "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            } else {
                result.requestTag = NXToyRequestTag.SendKakaoInviteMessage.getValue();
                finalListener.onResult(result);
            }

            return;
        }

        // 초대 메시지 전송 결과 처리
        NPAuthListener inviteCallback = (resultCode, errorMsg, resultBundle) -> {
            handleSendInviteMessageResult(provider,nxToyLocaleManager,applicationContext,finalListener,resultCode,errorMsg,resultBundle);
        };

        // The invite is sent even when finalListener is null; the result handler checks for null
        // before reporting.
        provider.sendInviteMessage(activity, message, templateParameters, inviteCallback);
    }

    /**
     * 카카오톡 친구 목록 가져오는 메소드
     *
     * @param context
     * @param listener : 콜백 결과 리스너
     */
    public void getFriends( @NonNull Context context, @NonNull NXPKakaoFriendsListener listener) {
        // Lists Kakao friends who have game accounts. The steps are provider.getFriends, the local
        // link check, one server request mapping friend player ids to NPSNs, and a meta-info
        // request for those NPSNs. The listener is required, and each failure is reported with the
        // GetKakaoFriends tag.
        Context applicationContext = context.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (this.isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.UNSUPPORTED.getCode(), message, "", NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }
        if (!provider.isConnectionSupported()) {
            String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message, "", NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }
        // 결과값 받은 후 handle
        NPAuthListener getFriendsNicknameVoidCall = (resultCode, errorMsg, resultBundle) -> {
            handleGetFriendsNickname(nxToyLocaleManager,listener,applicationContext,provider,resultCode,errorMsg,resultBundle);
        };

        provider.getFriends(applicationContext, getFriendsNicknameVoidCall);

    }

    /**
     * resultBundle is the friend list captured from provider.getFriends and is used only after the
     * link check passes. Not-connected failures get the friend-list failure text; other failures
     * keep the connection result's text.
     */
    private void handleGetFriendsValidation(NXToyLocaleManager nxToyLocaleManager, NXPKakaoFriendsListener listener, Bundle resultBundle, @NonNull Context applicationContext, NXPKakaoConnectionResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            NXPKakaoFriendsResult friendsFailResult = new NXPKakaoFriendsResult();
            friendsFailResult.errorCode = result.errorCode;
            friendsFailResult.errorDetail = result.errorDetail;
            friendsFailResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

            // 연동되지 않은 경우 친구 목록 실패 문구로 전달
            if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                friendsFailResult.errorText = nxToyLocaleManager.getString(NXPResString.npres_get_friend_failed);
            } else {
                friendsFailResult.errorText = result.errorText;
            }

            listener.onResult(friendsFailResult);
            return;
        }

        // getParcelableArrayList returns null when the key is missing, and a null list is handled
        // like an empty one below.
        ArrayList<Bundle> friends = resultBundle.getParcelableArrayList("KEY_FRIEND_LIST");

        // get friend list.
        if (friends != null && !friends.isEmpty()) {
            // One player id is collected per friend, in friend order, so the NPSN lookup receives
            // as many ids as there are friends. processFriendsResult compares its answer against
            // that count.
            int nxToyLoginType = NXToyLoginType.LoginTypeKakao.getValue();
            List<String> playerIds = new ArrayList<>();

            for (Bundle bundle : friends) {
                String playerId = bundle.getString("KEY_ID");
                playerIds.add(playerId);
            }

            NXToyGetNPSNsRequest npsNsRequest = new NXToyGetNPSNsRequest(nxToyLoginType, playerIds);
            NXToyRequestPostman.getInstance().postRequest(npsNsRequest, npsNsResult -> {
                handleGetFriendsNpsnResult(listener,applicationContext,friends,npsNsResult);

            });
        } else {
            // No friends is a success with an empty list and no server request. Here totalCount
            // and hasNext keep their default values, while the empty case in processFriendsResult
            // sets them explicitly.
            NXPKakaoFriendsResult successFriendsResult = new NXPKakaoFriendsResult();
            successFriendsResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();
            successFriendsResult.result.friends = new ArrayList<>();
            listener.onResult(successFriendsResult);
        }
    }

    private void handleGetFriendsNpsnResult(NXPKakaoFriendsListener listener, Context applicationContext, ArrayList<Bundle> friends, NXToyResult npsNsResult) {
        if (npsNsResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            listener.onResult(new NXPKakaoFriendsResult(npsNsResult.errorCode, npsNsResult.errorText, npsNsResult.errorDetail, NXToyRequestTag.GetKakaoFriends.getValue()));
        } else {
            // The cast relies on the postman answering an NXToyGetNPSNsRequest with an
            // NXToyNPSNsResult. The raw friend bundles are passed along so each match can be built
            // from its own bundle.
            NXToyNPSNsResult friendsResult = (NXToyNPSNsResult) npsNsResult;
            processFriendsResult(applicationContext, friends, friendsResult, listener);
        }
    }

    /**
     * Joins the friends with their server-side account links. The lookup must return both the
     * per-player map and an npSNs list whose length equals the friend count. Otherwise the whole
     * call fails with KAKAO_GET_FRIENDS_FAILED and the mismatch message. Only friends with a
     * non-empty NPSN list in the map are kept.
     */
    private void processFriendsResult(Context context, List<Bundle> friends, NXToyNPSNsResult linkResult, NXPKakaoFriendsListener listener) {
        Map<String, List<Long>> playerNpnsDic = linkResult.result.linkWithSNS;
        List<Long> npsns = linkResult.result.npSNs;
        NXPKakaoFriendsResult friendsResult = new NXPKakaoFriendsResult();
        friendsResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

        if (playerNpnsDic != null && npsns != null && npsns.size() == friends.size()) {
            ArrayList<NXPKakaoFriendInfo> friendList = new ArrayList<>();
            List<String> npsnList = new ArrayList<>();

            for (Bundle friend : friends) {
                String playerId = friend.getString("KEY_ID");

                // Worked example: friends A, B and C with linkWithSNS {A: [101, 205], C: []}. A is
                // kept with npsn "101". B has no entry and C has an empty list, so both are
                // dropped, and npsnList becomes ["101"].
                List<Long> npsnLongList = playerNpnsDic.get(playerId);
                if (npsnLongList != null && !npsnLongList.isEmpty()) {
                    // 첫번째 npsn 사용
                    String npsn = String.valueOf(npsnLongList.get(0));
                    friendList.add(makeKakaoFriendInfo(friend, npsn));
                    npsnList.add(npsn);
                }
            }

            // If no friend is linked, the result is returned at once as a success with zero count
            // and no next page, and the meta-info request is skipped.
            if (friendList.isEmpty()) {
                friendsResult.result.friends = friendList;
                friendsResult.result.totalCount = 0;
                friendsResult.result.hasNext = false;
                listener.onResult(friendsResult);
                return;
            }

            // friendsResult is created here and completed in handleProcessFriendsMetaResult, so
            // the request tag set above carries over to both the error answer and the success
            // answer.
            NXPGames.getInstance().getMetaInfoListByNpsns(context, npsnList,
                    metaListResult -> handleProcessFriendsMetaResult(friendsResult,listener,friendList,metaListResult));
        } else {
            // A missing map or list, or a length mismatch, fails the whole request instead of
            // returning a partial list.
            friendsResult.errorCode = NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode();

            String message = NXToyLocaleManager.getInstance(context).getString(NXPResString.npres_mismatch_friend_size);
            friendsResult.errorText = message;
            listener.onResult(friendsResult);
        }
    }

    /**
     * On a meta-info failure the error fields are copied and no friend list is attached. On
     * success the list is attached with totalCount equal to its size and hasNext false, because
     * the whole list is delivered at once.
     */
    private static void handleProcessFriendsMetaResult(NXPKakaoFriendsResult friendsResult, NXPKakaoFriendsListener listener, ArrayList<NXPKakaoFriendInfo> friendList, NXPGameMetaInfoListResult metaListResult) {
        NXPGameMetaInfoListResult listResult = metaListResult;
        if (listResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            friendsResult.errorCode = listResult.errorCode;
            friendsResult.errorText = listResult.errorText;
            friendsResult.errorDetail = listResult.errorDetail;
            listener.onResult(friendsResult);
            return;
        }

        friendsResult.result.friends = friendList;
        friendsResult.result.totalCount = friendList.size();
        friendsResult.result.hasNext = false;

        Map<String, List<NXPGameMetaInfo>> metaDic = listResult.result.contents;
        if (metaDic != null) {
            for (NXPKakaoFriendInfo friend : friendsResult.result.friends) {
                // Meta info is keyed by the NPSN as a decimal string, so friend npsn 101 looks up
                // "101". A friend with no entry gets a null metaList from Map.get.
                List<NXPGameMetaInfo> meta = metaDic.get(String.valueOf(friend.npsn));
                friend.metaList = meta;
            }
        }

        listener.onResult(friendsResult);
    }

    /**
     * Runs after provider.getFriends. A non-KakaoTalk user gets its own message, and every other
     * failure uses the friend-list failure text. On success the link check uses isPopup false, so
     * it checks only the locally stored player id before asking the server.
     */
    private void handleGetFriendsNickname(NXToyLocaleManager nxToyLocaleManager, NXPKakaoFriendsListener listener, @NonNull Context applicationContext, NXPKakao provider, int errorCode, String errorDetail, @Nullable Bundle resultBundle) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            String message;
            if (errorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_kakaotalk_user_error);
            } else {
                message = nxToyLocaleManager.getString(NXPResString.npres_get_friend_failed);
            }
            listener.onResult(new NXPKakaoFriendsResult(errorCode, message, errorDetail, NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }

        NXPKakaoConnectionListener connectionListener = (result) -> this.handleGetFriendsValidation(nxToyLocaleManager, listener, resultBundle, applicationContext, result);
        this.validateKakaoConnection(applicationContext,provider,false,connectionListener);
    }

    /**
     * 카카오톡 메시지 사용자 설정 메소드
     *
     * @param activity
     * @param listener : 콜백 결과 리스너
     */
    public void showKakaoMessageSettings( @NonNull Activity activity , NXPKakaoMessageSettingsListener listener) {
        // Opens the Kakao message settings screen after a full link check with isPopup true. The
        // listener may be null, and then failures are dropped silently.
        Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPKakaoMessageSettingsResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPKakaoMessageSettingsResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            }
            return;
        }
        // 결과값 받은 후 handle
        NXPKakaoConnectionListener connectionListener = (result) -> this.handleMessageSettingsValidation(listener,nxToyLocaleManager,provider,activity,result);

        // 연동 상태 검사 후 설정 화면 보여주기
        this.validateKakaoConnection(applicationContext,provider,true,connectionListener);
    }

    /**
     * Not-connected and user-info failures get the settings failure text, and other errors keep
     * the connection result's text. A new settings result is built here rather than reusing the
     * connection result.
     */
    private void handleMessageSettingsValidation(NXPKakaoMessageSettingsListener listener, NXToyLocaleManager nxToyLocaleManager,NXPKakao provider, Activity activity, NXPKakaoConnectionResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener == null) {
                return;
            }

            String message;
            // 연동되지 않았거나 사용자 정보를 가져오지 못한 경우 설정 실패 문구로 전달
            if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode() || result.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) {
                message = nxToyLocaleManager.getString(NXPResString.npres_kakao_message_settings_failed);
            } else {
                message = result.errorText;
            }
            NXPKakaoMessageSettingsResult settingsResult = new NXPKakaoMessageSettingsResult();
            settingsResult.errorCode = result.errorCode;
            settingsResult.errorText = message;
            settingsResult.errorDetail = result.errorDetail;
            listener.onResult(settingsResult);
        } else {
            NPAuthListener kakaoMessageListener = (resultCode, errorMsg, extras) -> {
                handleMessageSettingsResult(listener,nxToyLocaleManager,resultCode,errorMsg,extras);
            };

            provider.showKakaoMessageSettings(activity, kakaoMessageListener);
        }
    }

    /**
     * A null listener ends here and the provider's result is ignored. On success the result
     * reports the isAllowedMessage flag read from extras, and a missing key reads as false.
     * Non-KakaoTalk users get their own text, other failures get the settings failure text, and
     * the provider message goes in as detail.
     */
    private static void handleMessageSettingsResult(NXPKakaoMessageSettingsListener listener, NXToyLocaleManager nxToyLocaleManager, int resultCode, String errorMsg, Bundle extras) {
        if (listener == null) {
            return;
        }

        if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
            NXPKakaoMessageSettingsResult settingsResult = new NXPKakaoMessageSettingsResult();
            settingsResult.result.isAllowedMessage = extras.getBoolean("KEY_IS_ALLOWED_MESSAGE");
            listener.onResult(settingsResult);
        } else {
            String message;
            if (resultCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_kakaotalk_user_error);
            } else {
                message = nxToyLocaleManager.getString(NXPResString.npres_kakao_message_settings_failed);
            }
            listener.onResult(new NXPKakaoMessageSettingsResult(resultCode, message, errorMsg));
        }
    }

    /**
     * 카카오 초기화 후 연동 상태 확인 메소드
     */
    private void handleStartKakaoInit(Activity activity, NXPKakao provider, int resultCode, String errorMsg, Bundle resultBundle) {
        // The init result is ignored and the local link check runs with no listener. Without a
        // listener, the only visible effect is that a stored Kakao player answered with
        // INVALID_NPSN by the server is logged out in handleValidateConnectionResult.
        validateKakaoConnection(activity.getApplicationContext(),provider,false,null);
    }

    /**
     * 카카오 초기화 메소드
     *
     * @param activity
     */
    public void startKakao( @NonNull Activity activity ) {

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        // Only a missing provider stops initialization. Connection support is not checked here,
        // and nothing is reported back to the caller.
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");
            return;
        }

        // 초기화 리스너
        NPAuthListener initListener = (resultCode, errorMsg, resultBundle) -> {
            this.handleStartKakaoInit(activity, provider, resultCode, errorMsg, resultBundle);
        };

        // Initialization completes asynchronously and is followed by the silent link check in
        // handleStartKakaoInit.
        provider.initialize(activity, initListener);
    }

    /**
     * 길드 채팅방에 템플릿 메시지 전송하는 메소드
     *
     * @param context
     * @param listener : 콜백 결과 리스너
     */
    public void sendGuildChatTemplateMessage( @NonNull Context context, @NonNull String gameId, @NonNull String receiverMemberKey, @Nullable Map<String, String> messageArguments, @Nullable String templateId, @Nullable NPListener listener ) {
        // Sends a template message to a guild chat. After the usual provider checks, the Kakao
        // player is refreshed so the request carries the current player id from KEY_ID. The
        // listener receives the server's result object itself.
        Context applicationContext = context.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (this.isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            }
            return;
        }
        // 결과값 받은 후 handle
        NPAuthListener getUserInfoNicknameVoidCall = (resultCode, errorMsg, resultBundle) -> {
            handleSendTemplateMessageNickname(listener, nxToyLocaleManager,gameId,receiverMemberKey,messageArguments,templateId,resultCode,errorMsg,resultBundle);
        };

        // 카카오 사용자 정보 갱신 후 메시지 전송
        provider.refreshLocalPlayer(applicationContext, getUserInfoNicknameVoidCall);
    }

    /**
     * The server result object is forwarded directly. On success its texts are cleared so callers
     * see empty strings; failures keep the server's texts. A null listener discards the result,
     * although the request has already been sent.
     */
    private static void handleSendTemplateMessageResult(NPListener listener, NXToyResult sendResult) {
        if (listener != null ) {
            if (sendResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                sendResult.errorText = "";
                sendResult.errorDetail = "";
            }

            listener.onResult(sendResult);
        }
    }

    /**
     * A refresh failure is reported with the guild message failure text, and no request is sent.
     * On success the player id from the refreshed bundle goes into the request together with the
     * caller's arguments.
     */
    private static void handleSendTemplateMessageNickname(NPListener listener, NXToyLocaleManager nxToyLocaleManager, String gameId, String receiverMemberKey, Map<String, String> messageArguments, String templateId, int resultCode, String errorMsg, @Nullable Bundle resultBundle) {
        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_send_guild_chat_message_failed);
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(resultCode, message, errorMsg));
            }

            return;
        }

        String playerId = resultBundle.getString("KEY_ID");
        NXPSendTemplateMessageToKakaoGuildChatRequest request = new NXPSendTemplateMessageToKakaoGuildChatRequest(playerId, gameId, receiverMemberKey, messageArguments, templateId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {

            handleSendTemplateMessageResult(listener,result);
        });
    }

    /**
     * 길드 채팅방에 피드 메시지 전송하는 메소드
     *
     * @param context
     * @param listener : 콜백 결과 리스너
     */
    public void sendGuildChatFeedMessage( @NonNull  Context context , @NonNull String gameId, @NonNull String receiverMemberKey, @Nullable String deepLink, @Nullable String guildName, @Nullable NPListener listener ) {
        // Feed version of sendGuildChatTemplateMessage. It runs the same checks and player
        // refresh, and sends the deep link and guild name instead of template arguments.
        Context applicationContext = context.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            }
            return;
        }
        // 결과값 받은 후 handle
        NPAuthListener getUserInfoNicknameVoidCall = (resultCode, errorMsg, resultBundle) -> {
            handleSendFeedMessageNickname(listener,nxToyLocaleManager,gameId,receiverMemberKey,deepLink,guildName,resultCode,errorMsg,resultBundle);
        };

        // 카카오 사용자 정보 갱신 후 메시지 전송
        provider.refreshLocalPlayer(applicationContext, getUserInfoNicknameVoidCall);
    }

    /**
     * Same pattern as the template handler: a refresh failure stops before any request is made,
     * and a success reads KEY_ID from the refreshed bundle for the request.
     */
    private static void handleSendFeedMessageNickname(NPListener listener,NXToyLocaleManager nxToyLocaleManager, String gameId, String receiverMemberKey, String deepLink, String guildName, int errorCode, String errorDetail, Bundle resultBundle) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_send_guild_chat_message_failed);
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(errorCode, message, errorDetail));
            }

            return;
        }

        String playerId = resultBundle.getString("KEY_ID");
        NXPSendFeedMessageToKakaoGuildChatRequest requst = new NXPSendFeedMessageToKakaoGuildChatRequest(playerId, gameId, receiverMemberKey, deepLink, guildName);
        NXToyRequestPostman.getInstance().postRequest(requst, result -> {
            handleSendFeedMessageResult(listener,result);
        });
    }

    /**
     * Success clears errorText and errorDetail so the caller sees empty texts. Failures keep the
     * server texts, and a null listener discards the result.
     */
    private static void handleSendFeedMessageResult(NPListener listener, NXToyResult sendResult) {
        if (listener != null ) {
            if (sendResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                sendResult.errorText = "";
                sendResult.errorDetail = "";
            }

            listener.onResult(sendResult);
        }
    }

    /**
     * 길드 채팅방에서 유저를 내보내는 메소드
     *
     * @param context
     * @param listener : 콜백 결과 리스너
     */
    public void removeGuildChatUser( @NonNull Context context, @NonNull String gameId , @NonNull String receiverMemberKey, @Nullable String guidString, @Nullable NPListener listener ) {
        // Removes a user from a guild chat. guidString is passed unchanged to the kick request; in
        // the handler it arrives under the name blockMessage.
        Context applicationContext = context.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            }
            return;
        }
        // 결과값 받은 후 handle
        NPAuthListener getUserInfoNicknameVoidCall = (resultCode, errorMsg, resultBundle) -> {
            handleRemoveGuildChatUserNickname(listener,nxToyLocaleManager,gameId,receiverMemberKey,guidString,resultCode,errorMsg,resultBundle);
        };

        // 카카오 사용자 정보 갱신 후 내보내기 요청
        provider.refreshLocalPlayer(applicationContext, getUserInfoNicknameVoidCall);
    }

    /**
     * Success clears the texts before forwarding the server's object, and failures pass through as
     * the server sent them.
     */
    private static void handleRemoveGuildChatUserResult(NPListener listener, NXToyResult removeResult) {
        if (listener != null ) {
            if (removeResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                removeResult.errorText = "";
                removeResult.errorDetail = "";
            }

            listener.onResult(removeResult);
        }
    }

    /**
     * A refresh failure gets the removal failure text and nothing is sent. Otherwise the refreshed
     * player id is the acting player in the kick request.
     */
    private static void handleRemoveGuildChatUserNickname(NPListener listener, NXToyLocaleManager nxToyLocaleManager, String gameId, String receiverMemberKey, String blockMessage, int resultCode, String errorMsg, @Nullable Bundle resultBundle) {
        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_remove_guild_chat_user_failed);
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(resultCode, message, errorMsg));
            }

            return;
        }

        String playerId = resultBundle.getString("KEY_ID");
        NXPKickFromKakaoGuildChatRequest request = new NXPKickFromKakaoGuildChatRequest(playerId, gameId, receiverMemberKey, blockMessage);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            handleRemoveGuildChatUserResult(listener,result);
        });
    }

    /**
     * 길드 채팅방(카카오톡 채팅방) 생성하는 메소드
     *
     * @param activity
     * @param listener : 콜백 결과 리스너
     */
    public void createGuildChat(@NonNull Activity activity, @NonNull String gameId, @NonNull String receiverMemberKey, @NonNull String message, @Nullable String guildImageUrl, @Nullable String nickname, @Nullable String meta_title, @Nullable String meta_description, @Nullable NXPCreateKakaoGuildChatListener listener) {

        // Creates a guild chat room in several steps. It refreshes the Kakao player, makes sure
        // nickname use is agreed, and posts the create request with retry enabled. On
        // KAKAO_SERVER_NO_PERMISSION it shows the provider's guild chat agreement and posts once
        // more with retry disabled.
        Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String strMessage = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPCreateKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), strMessage));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String strMessage = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPCreateKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), strMessage));
            }
            return;
        }

        // 결과값 받은 후 handle
        NPAuthListener getUserInfoNicknameVoidCall = (resultCode, errorMsg, resultBundle) -> {
           handleCreateGuildChatNickname(listener,nxToyLocaleManager,activity,provider,gameId,receiverMemberKey,message,guildImageUrl,nickname,meta_title,meta_description,resultCode,errorMsg,resultBundle);
        };

        // 카카오 사용자 정보 갱신 후 채팅방 생성
        provider.refreshLocalPlayer(applicationContext, getUserInfoNicknameVoidCall);
    }

    /**
     * Handles each create response. A permission error opens the agreement screen only when retry
     * is true. The second attempt passes false, so a repeated permission error falls through to
     * the error dialog and the flow cannot loop. INVALID_NPSN is passed on without a dialog. Other
     * errors show an alert with the server text and report after confirmation, and a success
     * clears the texts.
     */
    private void handleCreateGuildChatResult(boolean retry, NXPKakao provider, Activity activity, NXPCreateKakaoGuildChatListener listener, NXToyLocaleManager nxToyLocaleManager, String gameId, String playerId, String receiverMemberKey, String message, @Nullable String guildImageUrl, @Nullable String nickname, @Nullable String meta_title, @Nullable String meta_description, NXToyResult createResult) {

        // 권한이 없는 경우, 길드 채팅 동의 화면 후 재시도
        if (retry && createResult.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
            // 동의 결과 받는 리스너
            NPAuthListener agreementListener = (resultCode, errorMsg, resultBundle) -> {
                handleCreateGuildChatAgreement(listener,nxToyLocaleManager,activity,provider,gameId,playerId,receiverMemberKey,message,guildImageUrl,nickname,meta_title,meta_description,resultCode,errorMsg,resultBundle);
            };

            provider.showGuildChatAgreement(activity, agreementListener);
        } else {
            // The cast relies on the postman answering a create request with an
            // NXPCreateKakaoGuildChatResult. That same object reaches the listener on every path
            // that does not go to the agreement screen.
            NXPCreateKakaoGuildChatResult result = (NXPCreateKakaoGuildChatResult) createResult;

            // INVALID_NPSN인 경우 결과 그대로 전달
            if (createResult.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                if (listener != null) {
                    listener.onResult(result);
                }

                return;
            }

            // 에러처리 및 성공처리
            if (createResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                String title = nxToyLocaleManager.getString(NXPResString.npres_kakao_common_error_popup_title);
                NPListener callback = popupResult -> {
                    handleCreateGuildChatPopupResult(listener,result,popupResult);

                };

                // The alert is shown whether or not a listener exists. The result reaches the
                // listener only after the confirm button is tapped, so the caller's callback waits
                // on the user.
                showAlertDialog(activity, title, createResult.errorText, callback);
            } else if (listener != null) {
                result.errorText = "";
                result.errorDetail = "";
                listener.onResult(result);
            }
        }
    }

    /**
     * Ignores the dialog's own result and forwards the stored create result.
     */
    private static void handleCreateGuildChatPopupResult(NXPCreateKakaoGuildChatListener listener, NXPCreateKakaoGuildChatResult result, NXToyResult popupResult) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Receives the result of the guild chat agreement screen. A cancel gets the agreement-canceled
     * text and other failures get the create failure text, both with the provider's code. On
     * agreement, creation is retried with retry false, so another permission error goes to the
     * error dialog rather than back to the agreement screen.
     */
    private void handleCreateGuildChatAgreement(NXPCreateKakaoGuildChatListener listener, NXToyLocaleManager nxToyLocaleManager, Activity activity, NXPKakao provider, String gameId, String playerId, String receiverMemberKey, String message, @Nullable String guildImageUrl, @Nullable String nickname, @Nullable String meta_title, @Nullable String meta_description, int resultCode, String errorMsg, Bundle resultBundle) {
        // 동의 실패
        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {

                String resultMessage;
                if (resultCode == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) {
                    resultMessage = nxToyLocaleManager.getString(NXPResString.npres_kakao_guildchat_agreement_canceled);
                } else {
                    resultMessage = nxToyLocaleManager.getString(NXPResString.npres_kakao_create_guild_chat_failed);
                }

                NXPCreateKakaoGuildChatResult result = new NXPCreateKakaoGuildChatResult();
                result.errorCode = resultCode;
                result.errorText = resultMessage;
                result.errorDetail = errorMsg;
                listener.onResult(result);
            }

            return;
        }

        // 동의 후 생성 재시도
        this.createGuildChat(activity, provider, gameId, playerId, receiverMemberKey, message, guildImageUrl, nickname, meta_title, meta_description, false, listener);
    }

    /**
     * After the player refresh, KEY_ID from the refreshed bundle is used for both the nickname
     * check and the create request, so the agreement is recorded against the same player id the
     * request uses.
     */
    private void handleCreateGuildChatNickname(NXPCreateKakaoGuildChatListener listener, NXToyLocaleManager nxToyLocaleManager, Activity activity, NXPKakao provider, String gameId, String receiverMemberKey, String message, @Nullable String guildImageUrl, @Nullable String nickname, @Nullable String meta_title, @Nullable String meta_description, int resultCode, String errorMsg, @Nullable Bundle resultBundle) {
        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String strMessage = nxToyLocaleManager.getString(NXPResString.npres_kakao_create_guild_chat_failed);
                listener.onResult(new NXPCreateKakaoGuildChatResult(resultCode, strMessage, errorMsg));
            }
            return;
        }

        // 닉네임 이용 동의 확인 후 생성
        String playerId = resultBundle.getString("KEY_ID");
        NPAuthListener nickNameCall = (nicknameResultCode, nicknameErrorMsg, nicknameResultBundle) -> {
            handleCreateGuildChatNicknameAgreement(listener,nxToyLocaleManager,activity,provider,gameId,playerId,receiverMemberKey,message,guildImageUrl,nickname,meta_title,meta_description,nicknameResultCode,nicknameErrorMsg,nicknameResultBundle);
        };
        // The nickname dialog is skipped when agreement is already recorded for this session user
        // and player; the callback then runs at once with SUCCESS.
        this.showNicknameAgreementPopup(activity, provider, playerId, nickNameCall);

    }

    /**
     * Declining the nickname dialog reports KAKAO_NICKNAME_AGREEMENT_CANCELED with the
     * nickname-canceled text and sends nothing. Agreeing starts the first create attempt, with
     * retry true.
     */
    private void handleCreateGuildChatNicknameAgreement(NXPCreateKakaoGuildChatListener listener, NXToyLocaleManager nxToyLocaleManager, Activity activity, NXPKakao provider, String gameId, String playerId, String receiverMemberKey, String message, @Nullable String guildImageUrl, @Nullable String nickname, @Nullable String meta_title, @Nullable String meta_description, int resultCode, String errorMsg, Bundle resultBundle) {
        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String strMessage = nxToyLocaleManager.getString(NXPResString.npres_kakao_nickname_agreement_canceled);
                listener.onResult(new NXPCreateKakaoGuildChatResult(resultCode, strMessage, errorMsg));
            }
            return;
        }

        this.createGuildChat(activity, provider, gameId, playerId, receiverMemberKey, message, guildImageUrl, nickname, meta_title, meta_description, true, listener);
    }

    /**
     * 길드 채팅방(카카오톡 채팅방) 탈퇴하는 메소드
     *
     * @param context
     * @param gameId : 게임 아이디
     * @param listener : 콜백 결과 리스너
     */
    public void leaveGuildChat( @NonNull Context context,@NonNull String gameId, @Nullable String receiverMemberKey, @Nullable NPListener listener ) {
        // Leaves a guild chat. It runs the provider checks, refreshes the player, then sends one
        // leave request with the refreshed player id. receiverMemberKey may be null and is passed
        // through unchanged.
        Context applicationContext = context.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPLeaveKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPLeaveKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            }
            return;
        }
        // 결과값 받은 후 handle
        NPAuthListener getUserInfoNicknameVoidCall = (resultCode, errorMsg, resultBundle) -> {
            handleLeaveGuildChatNickname(listener,nxToyLocaleManager,gameId,receiverMemberKey,resultCode,errorMsg,resultBundle);
        };

        // 카카오 사용자 정보 갱신 후 채팅방 탈퇴
        provider.refreshLocalPlayer(applicationContext, getUserInfoNicknameVoidCall);
    }

    /**
     * Success clears the texts on the server's object before forwarding; failures keep the server
     * texts.
     */
    private static void handleLeaveGuildChatResult(NPListener listener, NXToyResult disconnectResult) {
        if (listener != null ) {
            if (disconnectResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                disconnectResult.errorText = "";
                disconnectResult.errorDetail = "";
            }

            listener.onResult(disconnectResult);
        }
    }
    /**
     * A refresh failure gets the leave failure text and sends nothing; a success reads KEY_ID for
     * the request.
     */
    private static void handleLeaveGuildChatNickname(NPListener listener,NXToyLocaleManager nxToyLocaleManager, String gameId, String receiverMemberKey, int errorCode, String errorDetail, Bundle resultBundle) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_leave_guild_chat_failed);
                listener.onResult(new NXPLeaveKakaoGuildChatResult(errorCode, message, errorDetail));
            }
            return;
        }
        String playerId = resultBundle.getString("KEY_ID");
        NXPLeaveKakaoGuildChatRequest request = new NXPLeaveKakaoGuildChatRequest(playerId, gameId, receiverMemberKey);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            handleLeaveGuildChatResult(listener,result);
        });
    }

    /**
     * 길드 채팅방(카카오톡 채팅방) 삭제하는 메소드
     *
     * @param context
     * @param gameId : 게임 아이디
     * @param listener : 콜백 결과 리스너
     */
    public void deleteGuildChat( @NonNull Context context, @NonNull String gameId, @Nullable String receiverMemberKey, @Nullable NPListener listener ) {
        // Deletes a guild chat using the same check, refresh and request sequence as
        // leaveGuildChat, with the delete request and its own failure text.
        Context applicationContext = context.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPDeleteKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPDeleteKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            }
            return;
        }
        // 결과값 받은 후 handle
        NPAuthListener getUserInfoNicknameVoidCall = (resultCode, errorMsg, resultBundle) -> {
            handleDeleteGuildChatNickname(listener,nxToyLocaleManager,gameId,receiverMemberKey,resultCode,errorMsg,resultBundle);
        };

        // 카카오 사용자 정보 갱신 후 채팅방 삭제
        provider.refreshLocalPlayer(applicationContext, getUserInfoNicknameVoidCall);
    }

    /**
     * Same forwarding rule as the other guild handlers: texts are emptied only for SUCCESS.
     */
    private static void handleDeleteGuildChatResult(NPListener listener, NXToyResult deleteResult) {
        if (listener != null ) {
            if (deleteResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                deleteResult.errorText = "";
                deleteResult.errorDetail = "";
            }

            listener.onResult(deleteResult);
        }
    }

    /**
     * A refresh failure gets the delete failure text and sends nothing; otherwise the refreshed
     * player id goes into the delete request.
     */
    private static void handleDeleteGuildChatNickname(NPListener listener, NXToyLocaleManager nxToyLocaleManager, String gameId, String receiverMemberKey, int errorCode, String errorDetail, Bundle resultBundle) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_delete_guild_chat_failed);
                listener.onResult(new NXPDeleteKakaoGuildChatResult(errorCode, message, errorDetail));
            }
            return;
        }
        String playerId = resultBundle.getString("KEY_ID");
        NXPDeleteKakaoGuildChatRequest request = new NXPDeleteKakaoGuildChatRequest(playerId, gameId, receiverMemberKey);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            handleDeleteGuildChatResult(listener,result);
        });
    }

    /**
     * 길드 채팅방 프로필 변경 메소드
     *
     * @param context
     * @param gameId : 게임 아이디
     * @param listener : 콜백 결과 리스너
     */
    public void updateGuildChatProfile( @NonNull Context context, @NonNull String gameId, @NonNull String receiverMemberKey,@Nullable String guildImageUrl, @Nullable String nickname, @Nullable NPListener listener  ) {
        // Updates the guild chat profile image and nickname. guildImageUrl is handed to the
        // handler, where it arrives under the name guidString, and then to the update request.
        Context applicationContext = context.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            }
            return;
        }
        // 결과값 받은 후 handle
        NPAuthListener getUserInfoNicknameVoidCall = (resultCode, errorMsg, resultBundle) -> {
            handleUpdateGuildChatProfileNickname(listener,nxToyLocaleManager,gameId,receiverMemberKey,guildImageUrl,nickname,resultCode,errorMsg,resultBundle);

        };

        provider.refreshLocalPlayer(applicationContext, getUserInfoNicknameVoidCall);
    }

    /**
     * Success clears the texts before the server's object is forwarded; failures keep the server
     * texts.
     */
    private static void handleUpdateGuildChatProfileResult(NPListener listener, NXToyResult editResult) {
        if (listener != null ) {
            if (editResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                editResult.errorText = "";
                editResult.errorDetail = "";
            }

            listener.onResult(editResult);
        }
    }

    /**
     * A refresh failure gets the profile-update failure text and sends nothing. Otherwise the
     * refreshed player id and the caller's values form the update request.
     */
    private static void handleUpdateGuildChatProfileNickname(NPListener listener,NXToyLocaleManager nxToyLocaleManager, String gameId, String receiverMemberKey, String guidString, String nickname, int resultCode, String errorMsg, @Nullable Bundle resultBundle) {
        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_update_guild_chat_profile_failed);
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(resultCode, message, errorMsg));
            }
            return;
        }
        String playerId = resultBundle.getString("KEY_ID");
        NXPUpdateKakaoGuildChatProfileRequest request = new NXPUpdateKakaoGuildChatProfileRequest(playerId, gameId, receiverMemberKey, guidString, nickname);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            handleUpdateGuildChatProfileResult(listener,result);

        });
    }

    /**
     * 길드 채팅방 입장 메소드
     *
     * @param activity
     * @param gameId : 게임 아이디
     * @param listener : 콜백 결과 리스너
     */
    public void joinGuildChat( @NonNull Activity activity, @NonNull String gameId, @NonNull String receiverMemberKey,@Nullable String privacyPolicy, @Nullable String needRegister, @Nullable NPListener listener) {
        // Joins a guild chat with the same sequence used for creating one. It refreshes the
        // player, checks the nickname agreement, and sends a join request with retry true. On a
        // permission error it shows the guild chat agreement, then retries the join once with
        // retry false.
        Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPJoinKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXPJoinKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message));
            }
            return;
        }
        // 결과값 받은 후 handle
        NPAuthListener getUserInfoNicknameVoidCall = (resultCode, errorMsg, resultBundle) -> {
            handleJoinGuildChatNickname(listener,nxToyLocaleManager,activity,provider,gameId,receiverMemberKey,privacyPolicy,needRegister,resultCode,errorMsg,resultBundle);
        };

        // 카카오 사용자 정보 갱신 후 입장
        provider.refreshLocalPlayer(applicationContext, getUserInfoNicknameVoidCall);
    }

    /**
     * Same decision table as handleCreateGuildChatResult, but on the plain NXToyResult, so no cast
     * is needed. A permission error with retry opens the agreement screen, INVALID_NPSN is
     * forwarded, other errors show an alert and are then forwarded, and a success is forwarded
     * with its texts cleared.
     */
    private void handleJoinGuildChatResult(boolean retry, NXPKakao provider, Activity activity, NPListener listener, NXToyLocaleManager nxToyLocaleManager, String gameId, String playerId, String receiverMemberKey, String privacyPolicy, String needRegister, NXToyResult joinResult) {
        // 권한이 없는 경우, 길드 채팅 동의 화면 후 재시도
        if (retry && joinResult.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
            // 동의 결과 받는 리스너
            NPAuthListener agreementListner = (resultCode, errorMsg, resultBundle) -> {
                handleJoinGuildChatResultAgreement(listener,nxToyLocaleManager,activity,provider,gameId,playerId,receiverMemberKey,privacyPolicy,needRegister,resultCode,errorMsg,resultBundle);
            };

            provider.showGuildChatAgreement(activity, agreementListner);
        } else {
            // INVALID_NPSN인 경우 결과 그대로 전달
            if (joinResult.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                if (listener != null) {
                    listener.onResult(joinResult);
                }

                return;
            }

            // 에러처리 및 성공처리
            if (joinResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                String title = nxToyLocaleManager.getString(NXPResString.npres_kakao_common_error_popup_title);
                NPListener callback = popupResult -> {
                    handleJoinGuildChatPopupResult(listener,joinResult,popupResult);
                };

                showAlertDialog(activity, title, joinResult.errorText, callback);
            } else if (listener != null) {
                joinResult.errorText = "";
                joinResult.errorDetail = "";
                listener.onResult(joinResult);
            }
        }
    }

    /**
     * Forwards the stored join result once the alert is confirmed; the dialog's own result is not
     * used.
     */
    private static void handleJoinGuildChatPopupResult(NPListener listener, NXToyResult result, NXToyResult popupResult) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Receives the guild chat agreement result for joining. A failure is reported as a new
     * NXPJoinKakaoGuildChatResult with the provider's code and either the cancel text or the join
     * failure text. An agreement retries the join once with retry false.
     */
    private void handleJoinGuildChatResultAgreement(NPListener listener, NXToyLocaleManager nxToyLocaleManager, Activity activity, NXPKakao provider, String gameId, String playerId, String receiverMemberKey, String privacyPolicy, String needRegister, int resultCode, String errorMsg, Bundle resultBundle) {
        // 동의 실패
        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener == null) {
                return;
            }

            String resultMessage;
            if (resultCode == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) {
                resultMessage = nxToyLocaleManager.getString(NXPResString.npres_kakao_guildchat_agreement_canceled);
            } else {
                resultMessage = nxToyLocaleManager.getString(NXPResString.npres_kakao_join_guild_chat_failed);
            }
            NXToyResult result = new NXPJoinKakaoGuildChatResult();
            result.errorCode = resultCode;
            result.errorText = resultMessage;
            result.errorDetail = errorMsg;
            listener.onResult(result);
        } else {
            // 동의 후 입장 재시도
            this.joinGuildChat(activity, provider, gameId, playerId, receiverMemberKey, privacyPolicy, needRegister, false, listener);
        }
    }

    /**
     * After a successful refresh, the player id from KEY_ID is used both to look up the nickname
     * agreement and to join.
     */
    private void handleJoinGuildChatNickname(NPListener listener,NXToyLocaleManager nxToyLocaleManager, Activity activity, NXPKakao provider, String gameId, String receiverMemberKey, String privacyPolicy, String needRegister, int resultCode, String errorMsg, @Nullable Bundle resultBundle) {
        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_join_guild_chat_failed);
                listener.onResult(new NXPJoinKakaoGuildChatResult(resultCode, message, errorMsg));
            }

            return;
        }

        // 닉네임 이용 동의 확인 후 입장
        String playerId = resultBundle.getString("KEY_ID");
        NPAuthListener nickNameCall = (nicknameResultCode, nicknameErrorMsg, nicknameResultBundle) -> {
            handleJoinGuildChatAgreement(listener,nxToyLocaleManager,activity,provider,gameId,playerId,receiverMemberKey,privacyPolicy,needRegister,nicknameResultCode,nicknameErrorMsg,nicknameResultBundle);
        };
        this.showNicknameAgreementPopup(activity, provider, playerId, nickNameCall);

    }

    /**
     * Handles the nickname dialog for joining. Declining reports the nickname-canceled text;
     * agreeing makes the first join attempt with retry true.
     */
    private void handleJoinGuildChatAgreement(NPListener listener, NXToyLocaleManager nxToyLocaleManager, Activity activity, NXPKakao provider, String gameId, String playerId, String receiverMemberKey, String privacyPolicy, String needRegister, int resultCode, String errorMsg, Bundle resultBundle) {
        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_nickname_agreement_canceled);
                listener.onResult(new NXPJoinKakaoGuildChatResult(resultCode, message, errorMsg));
            }

            return;
        }

        this.joinGuildChat(activity, provider, gameId, playerId, receiverMemberKey, privacyPolicy, needRegister, true, listener);
    }

    /**
     * 카카오톡 채팅 탭 여는 메소드
     *
     * @param activity
     * @param listener : 콜백 결과 리스너
     */
    public void openKakaoTalkChattingTab( @NonNull Activity activity, @Nullable NPListener listener  ) {

        // Opens the KakaoTalk chatting tab. Unlike the other actions, it checks only the
        // provider's local connected state and makes no server link check. It reports
        // KAKAO_NOT_CONNECTED when there is no Kakao session.
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        // Check available.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), message, "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }
            return;
        }
        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_not_supported_error);
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), message, "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }
            return;
        }
        // 카카오 채팅 탭 진입을 위해 로그인 상태 만 체크
        if (!provider.isConnected()) {
            if (listener != null) {
                String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_open_chatting_tab_failed);
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), message, "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }
            return;
        }

        // 결과값 받은 후 handle
        NPAuthListener openChattingTabVoidCall = (resultCode, errorMsg, extras) -> {
            handleOpenChattingTabResult(listener,nxToyLocaleManager,resultCode,errorMsg,extras);
        };

        provider.openKakaoTalkChattingTab(activity, openChattingTabVoidCall);
    }

    /**
     * Builds the result from the provider callback. errorText is filled only on failure, so a
     * success leaves it at NXToyResult's default. The provider bundle is not used.
     */
    private static void handleOpenChattingTabResult(NPListener listener, NXToyLocaleManager nxToyLocaleManager, int resultCode, String errorMsg, Bundle resultItem) {
        if (listener == null) {
            return;
        }

        NXToyResult result = new NXToyResult();
        result.errorCode = resultCode;
        result.errorDetail = errorMsg;
        result.requestTag = NXToyRequestTag.OpenKakaoTalkChattingTab.getValue();

        if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
            result.errorText = nxToyLocaleManager.getString(NXPResString.npres_kakao_open_chatting_tab_failed);
        }
        listener.onResult(result);
    }

    /**
     * Asks for consent to nickname use per session user and Kakao player. If consent is already
     * recorded, the listener runs synchronously on the calling thread with a null bundle.
     * Otherwise the dialog is built on the UI thread and the listener runs from a button tap.
     */
    private void showNicknameAgreementPopup(@NonNull Activity activity, @NonNull NXPKakao provider, String playerId, @NonNull NPAuthListener listener) {
        String guid = NXToySessionManager.getInstance().getSession().getUserId();
        if (provider.isNicknameUsageAgreed(guid, playerId)) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            return;
        }

        activity.runOnUiThread(() -> handleNicknameAgreementPopup(activity, listener, provider, guid, playerId));
    }

    /**
     * Final step of every link check. Any failure is copied to the listener. INVALID_NPSN also
     * logs the provider out, even when there is no listener, which is the only effect of
     * startKakao's listener-less check. On success the result combines the session user id (as
     * guid and npsn) with the provider's current identifiers and access token.
     */
    private static void handleValidateConnectionResult(Context applicationContext,NXPKakao provider, NXPKakaoConnectionListener listener, String npsn, String memberKey, NXToyResult checkIdResult) {
        if (checkIdResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            // INVALID_NPSN인 경우 로그아웃
            if (checkIdResult.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                // 로그아웃
                provider.logout(applicationContext, null);
            }

            if (listener != null) {
                NXPKakaoConnectionResult connectResult = new NXPKakaoConnectionResult();
                connectResult.errorCode = checkIdResult.errorCode;
                connectResult.errorText = checkIdResult.errorText;
                connectResult.errorDetail = checkIdResult.errorDetail;
                listener.onResult(connectResult);
            }
        } else if (listener != null) {
            NXPKakaoConnectionResult connectResult = new NXPKakaoConnectionResult();

            String guid = NXToySessionManager.getInstance().getSession().getUserId();
            connectResult.result.npsn = NXStringUtil.isNullOrEmpty(guid) ? 0 : Long.parseLong(guid);
            connectResult.result.guid        = guid;
            // The parameter named npsn holds the player id taken from provider.getCurrentPlayerId,
            // so it fills playerId here.
            connectResult.result.playerId    = npsn;
            connectResult.result.memberKey   = memberKey;
            // The access token is read from the provider when the result is built, not taken from
            // any callback bundle.
            connectResult.result.accessToken = provider.getAccessToken();

            listener.onResult(connectResult);
        }
    }
    /**
     * Runs after the refresh or the local check. The identifiers are read from the provider rather
     * than the bundle, because the local branch of validateKakaoConnection passes a null bundle.
     * The server is then asked whether this Kakao player id is linked to the current account.
     */
    private static void handleValidateConnectionNickname(NXPKakaoConnectionListener listener, @NonNull Context applicationContext, NXPKakao provider, int errorCode, String errorMsg, @Nullable Bundle resultBundle) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);
                String message = nxToyLocaleManager.getString(NXPResString.npres_get_userinfo_fail);
                listener.onResult(new NXPKakaoConnectionResult(errorCode, message, errorMsg));
            }
            return;
        }

        String npsn = provider.getCurrentPlayerId();
        String memberKey = provider.getCurrentMemberKey();
        int nxToyLoginType = NXToyLoginType.LoginTypeKakao.getValue();

        NXToyValidateNPSNtoLinkMemIDRequest linkCheckRequest = new NXToyValidateNPSNtoLinkMemIDRequest(nxToyLoginType, npsn);
        NXToyRequestPostman.getInstance().postRequest(linkCheckRequest, linkCheckResult -> {
            handleValidateConnectionResult(applicationContext,provider,listener,npsn,memberKey,linkCheckResult);
        });
    }

    /**
     * Link check shared by most actions. With isPopup true the Kakao player is refreshed first.
     * With false, the method only checks whether the provider stores a player id, and answers
     * KAKAO_NOT_CONNECTED synchronously when it does not. When a player exists, both branches
     * continue through handleValidateConnectionNickname to the same server request.
     */
    private void validateKakaoConnection(@NonNull Context applicationContext, @NonNull NXPKakao provider, boolean isPopup, NXPKakaoConnectionListener listener) {
        NPAuthListener finalAuthListener =  (resultCode, errorMsg, resultBundle) -> {
            // 카카오 연동 상태 체크 결과값 업데이트
            handleValidateConnectionNickname(listener,applicationContext,provider,resultCode,errorMsg,resultBundle);
        };
        // true : 카카오 사용자 정보 갱신 후 확인
        if (isPopup) {
            // The refresh answers through its callback, which continues in
            // handleValidateConnectionNickname with the refreshed result code.
            provider.refreshLocalPlayer(applicationContext, finalAuthListener);

        // false : 로컬에 저장된 playerId 유무만 확인
        } else {
            // A null or empty stored player id counts as not connected. Both local outcomes call
            // the listener immediately, on the caller's thread, with a null bundle.
            if (NXStringUtil.isNullOrEmpty(provider.getCurrentPlayerId())) {
                finalAuthListener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "", null);
            } else {
                finalAuthListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        }
    }

    /**
     * The dialog helpers are called from network and provider callbacks, so each posts its dialog
     * building to the UI thread, where Android requires views to be created.
     */
    private void showAlertDialog(@NonNull Activity activity, String title, String message, @NonNull NPListener listener) {
        activity.runOnUiThread(() -> handleAlertDialogClick(activity, listener, title, message));
    }

    /**
     * Whether the dialog appears, or is skipped because the options disable it, is decided on the
     * UI thread in handleConnectPopupClick.
     */
    private void showConnectPopup(@NonNull Activity activity, @NonNull NPListener listener) {
        activity.runOnUiThread(() -> handleConnectPopupClick(listener, activity));
    }

    /**
     * Same UI-thread handoff for the disconnect confirmation, which also reads its own options
     * entry.
     */
    private void showDisconnectPopup(@NonNull Activity activity, @NonNull  NPListener listener) {
        activity.runOnUiThread(() -> handleDisconnectPopupClick(listener, activity));
    }

    /**
     * The reconnect prompt goes through the same UI-thread handoff and answers with SUCCESS or
     * KAKAO_LOGIN_CANCELED.
     */
    private void showReconnectPopup(@NonNull Activity activity, @NonNull NPListener listener) {
        activity.runOnUiThread(() -> handleReconnectPopupClick(activity, listener));
    }

    /**
     * 길드 채팅방(카카오톡 채팅방) 생성 요청 메소드
     *
     * @param retry : 권한이 없을 때 동의 화면 후 재시도 여부
     */
    private void createGuildChat( Activity activity, NXPKakao provider, String gameId, String playerId, String receiverMemberKey, String message, @Nullable String guildImageUrl, @Nullable String nickname, @Nullable String meta_title, @Nullable String meta_description, boolean retry, NXPCreateKakaoGuildChatListener listener) {

        // Performs one create request. retry says whether a permission error may still open the
        // guild chat agreement screen.
        Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        // 길드 생성
        NXPCreateKakaoGuildChatRequest request = new NXPCreateKakaoGuildChatRequest(gameId, receiverMemberKey, playerId, message, guildImageUrl, nickname, meta_title, meta_description);
        // The retry flag and all original arguments travel into the response handler, so a retry
        // after agreement can rebuild the same request.
        NXToyRequestPostman.getInstance().postRequest(request, createResult -> {
            handleCreateGuildChatResult(retry,provider,activity,listener,nxToyLocaleManager,gameId,playerId,receiverMemberKey,message,guildImageUrl,nickname,meta_title,meta_description,createResult);
        });
    }
    /**
     * 길드 채팅방 입장 요청 메소드
     *
     * @param retry : 권한이 없을 때 동의 화면 후 재시도 여부
     * @param listener : 콜백 결과 리스너
     */
    private void joinGuildChat( Activity activity, NXPKakao provider, String gameId, String playerId, String receiverMemberKey, @Nullable String privacyPolicy, @Nullable String needRegister, boolean retry, NPListener listener) {

        // Performs one join request; the retry flag is passed with the response to
        // handleJoinGuildChatResult.
        Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        //길드 입장
        NXPJoinKakaoGuildChatRequest request = new NXPJoinKakaoGuildChatRequest(playerId, gameId, receiverMemberKey, privacyPolicy, needRegister);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            handleJoinGuildChatResult(retry,provider,activity,listener,nxToyLocaleManager,gameId,playerId,receiverMemberKey,privacyPolicy,needRegister,result);
        });
    }

    /**
     * Single-button alert used for guild chat errors. Its only button reports SUCCESS, and callers
     * ignore that value and forward the result they stored instead.
     */
    private void handleAlertDialogClick(Activity activity, NPListener listener, String title, String message) {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        String confirmStr = nxToyLocaleManager.getString(NXPResString.confirm);

        NUIClickListener confirmClickListener1 = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            }
        };

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(confirmStr, confirmClickListener1);
        alertDialog.show();
    }

    /**
     * Connect confirmation driven by the options. When the dialog is disabled it answers SUCCESS
     * at once, which goes straight to Kakao login. A null or blank custom title or message falls
     * back to the localized default, so setting only the message keeps the default title.
     */
    private void handleConnectPopupClick(NPListener listener, Activity activity) {
        NXPKakaoOptions.PopupOptions popupOptions = options.getConnectPopupOptions();
        if (!popupOptions.isEnabled()) {
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            return;
        }

        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        String popupTitle = popupOptions.getTitle();
        String popupMessage = popupOptions.getMessage();
        String title    = NXStringUtil.isNullOrBlank(popupTitle) ? nxToyLocaleManager.getString(NXPResString.npres_kakao_connect_popup_title) : popupTitle;
        String message  = NXStringUtil.isNullOrBlank(popupMessage) ? nxToyLocaleManager.getString(NXPResString.npres_kakao_connect_popup_message) : popupMessage;
        String cancelStr = nxToyLocaleManager.getString(NXPResString.npres_cancel);
        String confirmStr = nxToyLocaleManager.getString(NXPResString.confirm);

        NUIClickListener cancelClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                String message2 = nxToyLocaleManager.getString(NXPResString.npres_kakao_connect_canceled);
                // Cancel reports KAKAO_LOGIN_CANCELED, the same code the login itself uses for
                // cancellation, so both reach the caller as a cancelled connect.
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), message2));
            }
        };

        NUIClickListener confirmClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            }
        };

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton(cancelStr, cancelClickListener);
        alertDialog.setPositiveButton(confirmStr, confirmClickListener);
        alertDialog.show();
    }

    /**
     * Disconnect confirmation with the same option rules as the connect dialog: when disabled it
     * goes straight to SUCCESS and unlinking, and blank custom texts fall back to localized
     * defaults.
     */
    private void handleDisconnectPopupClick(NPListener listener, Activity activity) {
        NXPKakaoOptions.PopupOptions popupOptions = options.getDisconnectPopupOptions();
        if (!popupOptions.isEnabled()) {
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            return;
        }

        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        String popupTitle = popupOptions.getTitle();
        String popupMessage = popupOptions.getMessage();
        String title   = NXStringUtil.isNullOrBlank(popupTitle)    ? nxToyLocaleManager.getString(NXPResString.npres_kakao_disconnect_popup_title)   : popupTitle;
        String message = NXStringUtil.isNullOrBlank(popupMessage)  ? nxToyLocaleManager.getString(NXPResString.npres_kakao_disconnect_popup_message) : popupMessage;
        String cancelStr = nxToyLocaleManager.getString(NXPResString.npres_cancel);
        String confirmStr = nxToyLocaleManager.getString(NXPResString.confirm);

        NUIClickListener cancelClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                String message2 = nxToyLocaleManager.getString(NXPResString.npres_kakao_disconnect_canceled);
                // Both buttons attach the DisconnectKakao tag because handleDisconnectPopupResult
                // forwards a cancel to the caller unchanged.
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGOUT_CANCELED.getCode(), message2, "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
        };

        NUIClickListener confirmClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
        };

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton(cancelStr, cancelClickListener);
        alertDialog.setPositiveButton(confirmStr, confirmClickListener);
        alertDialog.show();
    }

    /**
     * Consent dialog for nickname use. Its texts are fixed localized strings and are not taken
     * from the options.
     */
    private void handleNicknameAgreementPopup(Activity activity, NPAuthListener listener, NXPKakao provider, String guid, String playerId) {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        String title = nxToyLocaleManager.getString(NXPResString.npres_kakao_nickname_agreement_title);
        String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_nickname_agreement_message);
        String confirmStr = nxToyLocaleManager.getString(NXPResString.npres_kakao_nickname_agreement_confirm);
        String cancelStr = nxToyLocaleManager.getString(NXPResString.npres_cancel);

        NUIClickListener cancelClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                listener.onResult(NXToyErrorCode.KAKAO_NICKNAME_AGREEMENT_CANCELED.getCode(), "", null);
            }
        };

        NUIClickListener confirmClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // The agreement is stored for this session user and player before success is
                // reported, so that isNicknameUsageAgreed can return true for the same pair on
                // later create or join calls.
                provider.setNicknameUsageAgreed(guid, playerId);
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        };

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton(cancelStr, cancelClickListener);
        alertDialog.setPositiveButton(confirmStr, confirmClickListener);
        alertDialog.show();
    }

    /**
     * Shown when the server answers INVALID_NPSN before linking. It reuses the connect title with
     * its own message and ignores the options, so it appears even when the connect dialog is
     * disabled.
     */
    private void handleReconnectPopupClick(Activity activity, NPListener listener) {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        String title = nxToyLocaleManager.getString(NXPResString.npres_kakao_connect_popup_title);
        String message = nxToyLocaleManager.getString(NXPResString.npres_kakao_reconnect_popup_message);
        String cancelStr = nxToyLocaleManager.getString(NXPResString.npres_cancel);
        String confirmStr = nxToyLocaleManager.getString(NXPResString.confirm);

        NUIClickListener cancelClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                String message2 = nxToyLocaleManager.getString(NXPResString.npres_kakao_connect_canceled);
                // Cancel reports KAKAO_LOGIN_CANCELED. handleConnectValidateResult then logs out
                // of Kakao and passes this result on to the connect listener.
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), message2));
            }
        };

        NUIClickListener confirmClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            }
        };

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton(cancelStr, cancelClickListener);
        alertDialog.setPositiveButton(confirmStr, confirmClickListener);
        alertDialog.show();
    }
}
