package kr.co.callalin.android.sns.kakao;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * Stand-in for the messenger provider plugin, which wraps the messenger's sign-in and social SDK
 * (not to be had): only its type, with the members NXPKakaoSocialManager calls beside those of
 * every plugin. No implementation ships and NXPProviderManager registers none, so
 * getKakaoProvider() gives null and the messenger features answer UNSUPPORTED.
 * Results come as every plugin's do: code, message, and a bundle with KEY_ID (player id),
 * KEY_MEMBER_KEY, KEY_ACCESSTOKEN, KEY_FRIEND_LIST, KEY_IS_ALLOWED_MESSAGE, ...
 */
public abstract class NXPKakao extends NPAuthPlugin {

    public NXPKakao(Context context) {
        super(context);
    }

    public abstract void initialize(Activity activity, NPAuthListener listener);

    public abstract boolean isConnectionSupported();

    public abstract void refreshLocalPlayer(Context context, NPAuthListener listener);

    public abstract String getCurrentPlayerId();

    public abstract String getCurrentMemberKey();

    public abstract String getAccessToken();

    public abstract void getFriends(Context context, NPAuthListener listener);

    public abstract void sendInviteMessage(Activity activity, String message, Map<String, String> templateParameters, NPAuthListener listener);

    public abstract void showGuildChatAgreement(Activity activity, NPAuthListener listener);

    public abstract void showKakaoMessageSettings(Activity activity, NPAuthListener listener);

    public abstract boolean isNicknameUsageAgreed(String guid, String playerId);

    public abstract void setNicknameUsageAgreed(String guid, String playerId);

    public abstract void openKakaoTalkChattingTab(Activity activity, NPAuthListener listener);
}
