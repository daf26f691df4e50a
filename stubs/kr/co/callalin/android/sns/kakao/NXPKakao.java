package kr.co.callalin.android.sns.kakao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * Stand-in for the messenger provider plugin, which wraps the messenger's sign-in and social SDK
 * (not to be had; the messenger is a sign-in service and is not rebuilt). NXPProviderManager
 * registers it for the messenger login type. It answers from what the run sets as the messenger
 * app on the device: the account signed in there ({@link #messengerAccount}), its friends, the
 * friend the user picks for an invite, and the user's answers on the messenger's screens.
 * Results come as every plugin's do: code, message, and a bundle with KEY_ID (player id),
 * KEY_MEMBER_KEY, KEY_ACCESSTOKEN, KEY_PERSON_NAME, KEY_IS_ALLOWED_MESSAGE, KEY_FRIEND_LIST, ...
 */
public class NXPKakao extends NPAuthPlugin implements NXPSignIn {

    /** A messenger account: player id, member key, nickname and access token. */
    public static final class Account {
        public final String playerId;
        public final String memberKey;
        public final String nickname;
        public final String accessToken;

        public Account(String playerId, String memberKey, String nickname, String accessToken) {
            this.playerId = playerId;
            this.memberKey = memberKey;
            this.nickname = nickname;
            this.accessToken = accessToken;
        }
    }

    /** The account signed in in the messenger app; null: the user cancels the messenger's sign-in. */
    public static Account messengerAccount;
    /** The account's friends. */
    public static List<Account> friends = new ArrayList<>();
    /** The friend the user picks in the messenger's invite screen; null: the user cancels it. */
    public static Account invitePick;
    /** Whether the account lets games send it messages (the messenger's message settings). */
    public static boolean allowsMessages = true;
    /** The user's answer on the messenger's guild-chat agreement screen. */
    public static boolean agreesToGuildChat = true;

    /** The account the game is connected to through this plugin, null when none. */
    private Account current;
    private final Set<String> nicknameAgreements = new HashSet<>();

    public NXPKakao(Context context) {
        super(context);
    }

    @Override
    public String getServiceName() {
        return "kakao";
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeKakao.getValue();
    }

    @Override
    public boolean isConnected() {
        return current != null;
    }

    public void initialize(Activity activity, NPAuthListener listener) {
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
    }

    public boolean isConnectionSupported() {
        return true;
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        current = messengerAccount;
        if (current == null) {
            listener.onResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), "The user cancelled the messenger's sign-in.", null);
        } else {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundleOf(current));
        }
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        login(activity, (code, message, data) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onFailure(new NXPAuthError(code, message, message));
                return;
            }
            listener.onSuccess(new NXPProviderAuthenticationInfo(getProviderCode(), current.playerId, current.accessToken.toCharArray(), ""));
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        current = null;
        if (listener != null) listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        refreshLocalPlayer(context, listener);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        refreshLocalPlayer(context, listener);
    }

    public void refreshLocalPlayer(Context context, NPAuthListener listener) {
        if (current == null) {
            listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Not signed in to the messenger.", null);
        } else {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundleOf(current));
        }
    }

    public String getCurrentPlayerId() {
        return current == null ? null : current.playerId;
    }

    public String getCurrentMemberKey() {
        return current == null ? null : current.memberKey;
    }

    public String getAccessToken() {
        return current == null ? null : current.accessToken;
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        refreshLocalPlayer(context, listener);
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        getFriends(context, (code, message, data) -> listener.onResult(code, message, false, data));
    }

    public void getFriends(Context context, NPAuthListener listener) {
        if (current == null) {
            listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Not signed in to the messenger.", null);
            return;
        }
        ArrayList<Bundle> list = new ArrayList<>();
        for (Account friend : friends) list.add(bundleOf(friend));
        Bundle data = new Bundle();
        data.putParcelableArrayList("KEY_FRIEND_LIST", list);
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
    }

    public void sendInviteMessage(Activity activity, String message, Map<String, String> templateParameters, NPAuthListener listener) {
        if (invitePick == null) {
            listener.onResult(NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_CANCELED.getCode(), "The user cancelled the invite.", null);
            return;
        }
        Bundle data = new Bundle();
        data.putString("uuid", invitePick.memberKey);
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
    }

    public void showGuildChatAgreement(Activity activity, NPAuthListener listener) {
        if (agreesToGuildChat) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(), "The user did not agree.", null);
        }
    }

    public void showKakaoMessageSettings(Activity activity, NPAuthListener listener) {
        Bundle data = new Bundle();
        data.putBoolean("KEY_IS_ALLOWED_MESSAGE", allowsMessages);
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
    }

    public boolean isNicknameUsageAgreed(String guid, String playerId) {
        return nicknameAgreements.contains(guid + "/" + playerId);
    }

    public void setNicknameUsageAgreed(String guid, String playerId) {
        nicknameAgreements.add(guid + "/" + playerId);
    }

    public void openKakaoTalkChattingTab(Activity activity, NPAuthListener listener) {
        listener.onResult(isConnected() ? NXToyErrorCode.SUCCESS.getCode() : NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "", null);
    }

    private Bundle bundleOf(Account account) {
        Bundle data = new Bundle();
        data.putString("KEY_ID", account.playerId);
        data.putString("KEY_MEMBER_KEY", account.memberKey);
        data.putString("KEY_PERSON_NAME", account.nickname);
        data.putString("KEY_ACCESSTOKEN", account.accessToken);
        data.putBoolean("KEY_IS_ALLOWED_MESSAGE", allowsMessages);
        return data;
    }
}
