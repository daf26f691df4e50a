package resource;

import com.callalin.platform.ui.R;

/**
 * The string table of the messenger features under its older name: each member is the string of R
 * that it names.
 */
public final class NXPResString {
    private NXPResString() {}

    public static final int confirm = R.string.confirm;
    public static final int npres_cancel = R.string.npres_cancel;
    public static final int npres_dont_connect_with_guest = R.string.npres_dont_connect_with_guest;
    public static final int npres_get_friend_failed = R.string.npres_get_friend_failed;
    public static final int npres_get_userinfo_fail = R.string.npres_get_userinfo_fail;
    public static final int npres_kakao_common_error_popup_title = R.string.npres_kakao_common_error_popup_title;
    public static final int npres_kakao_connect_canceled = R.string.npres_kakao_connect_canceled;
    public static final int npres_kakao_connect_failed = R.string.npres_kakao_connect_failed;
    public static final int npres_kakao_connect_popup_message = R.string.npres_kakao_connect_popup_message;
    public static final int npres_kakao_connect_popup_title = R.string.npres_kakao_connect_popup_title;
    public static final int npres_kakao_connect_success = R.string.npres_kakao_connect_success;
    public static final int npres_kakao_create_guild_chat_failed = R.string.npres_kakao_create_guild_chat_failed;
    public static final int npres_kakao_delete_guild_chat_failed = R.string.npres_kakao_delete_guild_chat_failed;
    public static final int npres_kakao_disconnect_canceled = R.string.npres_kakao_disconnect_canceled;
    public static final int npres_kakao_disconnect_popup_message = R.string.npres_kakao_disconnect_popup_message;
    public static final int npres_kakao_disconnect_popup_title = R.string.npres_kakao_disconnect_popup_title;
    public static final int npres_kakao_disconnect_success = R.string.npres_kakao_disconnect_success;
    public static final int npres_kakao_exceed_invite_usage = R.string.npres_kakao_exceed_invite_usage;
    public static final int npres_kakao_guildchat_agreement_canceled = R.string.npres_kakao_guildchat_agreement_canceled;
    public static final int npres_kakao_join_guild_chat_failed = R.string.npres_kakao_join_guild_chat_failed;
    public static final int npres_kakao_leave_guild_chat_failed = R.string.npres_kakao_leave_guild_chat_failed;
    public static final int npres_kakao_message_setting_disable = R.string.npres_kakao_message_setting_disable;
    public static final int npres_kakao_message_settings_failed = R.string.npres_kakao_message_settings_failed;
    public static final int npres_kakao_nickname_agreement_canceled = R.string.npres_kakao_nickname_agreement_canceled;
    public static final int npres_kakao_nickname_agreement_confirm = R.string.npres_kakao_nickname_agreement_confirm;
    public static final int npres_kakao_nickname_agreement_message = R.string.npres_kakao_nickname_agreement_message;
    public static final int npres_kakao_nickname_agreement_title = R.string.npres_kakao_nickname_agreement_title;
    public static final int npres_kakao_not_kakaotalk_user_error = R.string.npres_kakao_not_kakaotalk_user_error;
    public static final int npres_kakao_not_supported_error = R.string.npres_kakao_not_supported_error;
    public static final int npres_kakao_open_chatting_tab_failed = R.string.npres_kakao_open_chatting_tab_failed;
    public static final int npres_kakao_reconnect_popup_message = R.string.npres_kakao_reconnect_popup_message;
    public static final int npres_kakao_remove_guild_chat_user_failed = R.string.npres_kakao_remove_guild_chat_user_failed;
    public static final int npres_kakao_send_guild_chat_message_failed = R.string.npres_kakao_send_guild_chat_message_failed;
    public static final int npres_kakao_send_invite_message_failed = R.string.npres_kakao_send_invite_message_failed;
    public static final int npres_kakao_send_invite_message_success = R.string.npres_kakao_send_invite_message_success;
    public static final int npres_kakao_update_guild_chat_profile_failed = R.string.npres_kakao_update_guild_chat_profile_failed;
    public static final int npres_kakao_user_canceled = R.string.npres_kakao_user_canceled;
    public static final int npres_mismatch_friend_size = R.string.npres_mismatch_friend_size;
}
