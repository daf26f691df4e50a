package res;

import com.callalin.platform.ui.R;

/**
 * The SDK's string table under its older name: each member is the string of R that it names.
 */
public final class MigrationStrings {
    private MigrationStrings() {}

    public static final int confirm = R.string.confirm;
    public static final int nplogin_login_text_msg_apple = R.string.nplogin_login_text_msg_apple;
    public static final int nplogin_login_text_msg_arena_jp = R.string.nplogin_login_text_msg_arena_jp;
    public static final int nplogin_login_text_msg_beanfun = R.string.nplogin_login_text_msg_beanfun;
    public static final int nplogin_login_text_msg_email = R.string.nplogin_login_text_msg_email;
    public static final int nplogin_login_text_msg_facebook = R.string.nplogin_login_text_msg_facebook;
    public static final int nplogin_login_text_msg_gamecenter = R.string.nplogin_login_text_msg_gamecenter;
    public static final int nplogin_login_text_msg_google = R.string.nplogin_login_text_msg_google;
    public static final int nplogin_login_text_msg_guest = R.string.nplogin_login_text_msg_guest;
    public static final int nplogin_login_text_msg_line = R.string.nplogin_login_text_msg_line;
    public static final int nplogin_login_text_msg_mapleuniverse = R.string.nplogin_login_text_msg_mapleuniverse;
    public static final int nplogin_login_text_msg_naver = R.string.nplogin_login_text_msg_naver;
    public static final int nplogin_login_text_msg_nxcom = R.string.nplogin_login_text_msg_nxcom;
    public static final int nplogin_login_text_msg_playnow = R.string.nplogin_login_text_msg_playnow;
    public static final int nplogin_login_text_msg_twitter = R.string.nplogin_login_text_msg_twitter;
    public static final int nplogin_searchidpw_close_btn = R.string.nplogin_searchidpw_close_btn;
    public static final int nplogin_type_apple_signin_btn = R.string.nplogin_type_apple_signin_btn;
    public static final int nplogin_type_beanfun_btn = R.string.nplogin_type_beanfun_btn;
    public static final int nplogin_type_email_btn = R.string.nplogin_type_email_btn;
    public static final int nplogin_type_facebook_btn = R.string.nplogin_type_facebook_btn;
    public static final int nplogin_type_gamecenter_btn = R.string.nplogin_type_gamecenter_btn;
    public static final int nplogin_type_gplus_btn = R.string.nplogin_type_gplus_btn;
    public static final int nplogin_type_guest_btn = R.string.nplogin_type_guest_btn;
    public static final int nplogin_type_kakao_btn = R.string.nplogin_type_kakao_btn;
    public static final int nplogin_type_line_btn = R.string.nplogin_type_line_btn;
    public static final int nplogin_type_mapleid_btn = R.string.nplogin_type_mapleid_btn;
    public static final int nplogin_type_naver_btn = R.string.nplogin_type_naver_btn;
    public static final int nplogin_type_nexon_btn = R.string.nplogin_type_nexon_btn;
    public static final int nplogin_type_playpark_btn = R.string.nplogin_type_playpark_btn;
    public static final int nplogin_type_twitter_btn = R.string.nplogin_type_twitter_btn;
    public static final int npres_cancel = R.string.npres_cancel;
    public static final int npres_check_network = R.string.npres_check_network;
    public static final int npres_login_history_delete_failed = R.string.npres_login_history_delete_failed;
    public static final int npres_login_history_delete_popup_message = R.string.npres_login_history_delete_popup_message;
    public static final int npres_login_history_delete_popup_title = R.string.npres_login_history_delete_popup_title;
    public static final int npres_login_history_delete_success = R.string.npres_login_history_delete_success;
    public static final int npres_login_history_exposure_hint_message = R.string.npres_login_history_exposure_hint_message;
    public static final int npres_login_history_exposure_hint_title = R.string.npres_login_history_exposure_hint_title;
    public static final int npres_login_history_exposure_off_popup_message = R.string.npres_login_history_exposure_off_popup_message;
    public static final int npres_login_history_exposure_off_popup_title = R.string.npres_login_history_exposure_off_popup_title;
    public static final int npres_login_history_exposure_on_popup_message = R.string.npres_login_history_exposure_on_popup_message;
    public static final int npres_login_history_exposure_on_popup_title = R.string.npres_login_history_exposure_on_popup_title;
    public static final int npres_login_history_footer_description_1 = R.string.npres_login_history_footer_description_1;
    public static final int npres_login_history_footer_description_2 = R.string.npres_login_history_footer_description_2;
    public static final int npres_login_history_footer_description_3 = R.string.npres_login_history_footer_description_3;
    public static final int npres_login_history_header_description_1 = R.string.npres_login_history_header_description_1;
    public static final int npres_login_history_header_description_2 = R.string.npres_login_history_header_description_2;
    public static final int npres_login_history_header_description_3 = R.string.npres_login_history_header_description_3;
    public static final int npres_login_history_no_email_info = R.string.npres_login_history_no_email_info;
    public static final int npres_login_history_request_exceed_npsns = R.string.npres_login_history_request_exceed_npsns;
    public static final int npres_login_history_request_page_desc_1 = R.string.npres_login_history_request_page_desc_1;
    public static final int npres_login_history_request_page_desc_2 = R.string.npres_login_history_request_page_desc_2;
    public static final int npres_login_history_request_page_title = R.string.npres_login_history_request_page_title;
    public static final int npres_request_failed = R.string.npres_request_failed;
    public static final int npres_sign_in_apple = R.string.npres_sign_in_apple;
    public static final int npres_sign_in_arena_jp = R.string.npres_sign_in_arena_jp;
    public static final int npres_sign_in_email = R.string.npres_sign_in_email;
    public static final int npres_sign_in_facebook = R.string.npres_sign_in_facebook;
    public static final int npres_sign_in_gamania = R.string.npres_sign_in_gamania;
    public static final int npres_sign_in_gamecenter = R.string.npres_sign_in_gamecenter;
    public static final int npres_sign_in_google = R.string.npres_sign_in_google;
    public static final int npres_sign_in_guest = R.string.npres_sign_in_guest;
    public static final int npres_sign_in_line = R.string.npres_sign_in_line;
    public static final int npres_sign_in_naver = R.string.npres_sign_in_naver;
    public static final int npres_sign_in_nexon = R.string.npres_sign_in_nexon;
    public static final int npres_sign_in_twitter = R.string.npres_sign_in_twitter;

    // The nxcom sign-in's screens and the deletion of an nxcom membership.
    public static final int nplogin_id_hint = R.string.nplogin_id_hint;
    public static final int nplogin_pw_hint = R.string.nplogin_pw_hint;
    public static final int nxjoin_description = R.string.nxjoin_description;
    public static final int nplogin_searchid_btn = R.string.nplogin_searchid_btn;
    public static final int nplogin_searchpw_btn = R.string.nplogin_searchpw_btn;
    public static final int nplogin_need_id = R.string.nplogin_need_id;
    public static final int nplogin_need_pw = R.string.nplogin_need_pw;
    public static final int npres_simple_sign_up_login_retry_message = R.string.npres_simple_sign_up_login_retry_message;
    public static final int npres_common_error_retry_message = R.string.npres_common_error_retry_message;
    public static final int progress_loading = R.string.progress_loading;
    public static final int npres_not_used_guest_user_or_not_logined_user_message = R.string.npres_not_used_guest_user_or_not_logined_user_message;
    public static final int npres_not_support_delete_nexon_account_message = R.string.npres_not_support_delete_nexon_account_message;
    public static final int npres_withdrawal_failed_load_playing_game_list = R.string.npres_withdrawal_failed_load_playing_game_list;
    public static final int npres_account_deletion_cancel_message = R.string.npres_account_deletion_cancel_message;
    public static final int npres_withdrawal_confirm_title = R.string.npres_withdrawal_confirm_title;
    public static final int npres_withdrawal_confirm_play_list_description = R.string.npres_withdrawal_confirm_play_list_description;
    public static final int npres_account_deletion_alert_play_game_list = R.string.npres_account_deletion_alert_play_game_list;
    public static final int npres_withdrawal_confirm_header_message = R.string.npres_withdrawal_confirm_header_message;
    public static final int npres_withdrawal_confirm_footer_highlighted_message = R.string.npres_withdrawal_confirm_footer_highlighted_message;
    public static final int npres_withdrawal_confirm_footer_message = R.string.npres_withdrawal_confirm_footer_message;
    public static final int npres_withdrawal_confirm_header_warning_message = R.string.npres_withdrawal_confirm_header_warning_message;

    // The e-mail sign-in's screens.
    public static final int np_btn_continue = R.string.np_btn_continue;
    public static final int np_btn_signup = R.string.np_btn_signup;
    public static final int np_email_login_email_input_hint = R.string.np_email_login_email_input_hint;
    public static final int np_email_login_check_email_format_warning_msg = R.string.np_email_login_check_email_format_warning_msg;
    public static final int np_email_sign_up_title = R.string.np_email_sign_up_title;
    public static final int np_email_login_create_desc_msg = R.string.np_email_login_create_desc_msg;
    public static final int np_email_login_create_password_input_hint = R.string.np_email_login_create_password_input_hint;
    public static final int np_email_login_password_length_warning_msg = R.string.np_email_login_password_length_warning_msg;
    public static final int np_login_terms_and_policy = R.string.np_login_terms_and_policy;
    public static final int np_email_login_password_input_hint = R.string.np_email_login_password_input_hint;
    public static final int nplogin_login = R.string.nplogin_login;

    // The arena sign-in's screens.
    public static final int npres_auth_arena_need_id = R.string.npres_auth_arena_need_id;
    public static final int npres_auth_arena_need_pw = R.string.npres_auth_arena_need_pw;
    public static final int npres_auth_arena_need_pw_length_less_than_eight = R.string.npres_auth_arena_need_pw_length_less_than_eight;
    public static final int npres_auth_arena_need_verification_code = R.string.npres_auth_arena_need_verification_code;
    public static final int npres_auth_arena_passwords_do_not_match = R.string.npres_auth_arena_passwords_do_not_match;
    public static final int npres_auth_arena_send_verification_code_success = R.string.npres_auth_arena_send_verification_code_success;

    // The policy manager's and the funds-settlement screens' strings.
    public static final int no = R.string.no;
    public static final int npres_get_userinfo_fail = R.string.npres_get_userinfo_fail;
    public static final int npres_phone_number_collection_policy_msg = R.string.npres_phone_number_collection_policy_msg;
    public static final int npres_phone_number_collection_policy_msg_bottom = R.string.npres_phone_number_collection_policy_msg_bottom;
    public static final int npres_phone_number_collection_policy_msg_top = R.string.npres_phone_number_collection_policy_msg_top;
    public static final int npres_phone_number_not_using_msg = R.string.npres_phone_number_not_using_msg;
    public static final int npres_policy_terms_not_using_msg = R.string.npres_policy_terms_not_using_msg;
    public static final int npres_push_sms_error = R.string.npres_push_sms_error;
    public static final int npres_runtime_permission_denied_common_msg = R.string.npres_runtime_permission_denied_common_msg;
    public static final int npres_runtime_permission_denied_msg = R.string.npres_runtime_permission_denied_msg;
    public static final int npsettlementfund_birthday = R.string.npsettlementfund_birthday;
    public static final int npsettlementfund_birthday_confirm_desc = R.string.npsettlementfund_birthday_confirm_desc;
    public static final int npsettlementfund_desc = R.string.npsettlementfund_desc;
    public static final int npsettlementfund_item_confirm_desc = R.string.npsettlementfund_item_confirm_desc;
    public static final int npsettlementfund_item_confirm_name = R.string.npsettlementfund_item_confirm_name;
    public static final int npsettlementfund_item_confirm_price = R.string.npsettlementfund_item_confirm_price;
    public static final int npsettlementfund_item_confirm_title = R.string.npsettlementfund_item_confirm_title;
    public static final int npsettlementfund_item_purchase = R.string.npsettlementfund_item_purchase;
    public static final int npsettlementfund_minor_agree_desc = R.string.npsettlementfund_minor_agree_desc;
    public static final int npsettlementfund_minor_agree_title = R.string.npsettlementfund_minor_agree_title;
    public static final int npsettlementfund_title = R.string.npsettlementfund_title;
    public static final int npterms_agree_btn = R.string.npterms_agree_btn;
    public static final int npterms_disagree_btn = R.string.npterms_disagree_btn;
    public static final int npres_text_copy_success_toast = R.string.npres_text_copy_success_toast;
    public static final int yes = R.string.yes;
    public static final int npres_continue = R.string.npres_continue;
    public static final int npres_customer_center = R.string.npres_customer_center;
    public static final int npres_global_account_deletion_alert_description = R.string.npres_global_account_deletion_alert_description;
    public static final int npres_global_account_deletion_alert_question_message = R.string.npres_global_account_deletion_alert_question_message;
    public static final int npres_global_account_deletion_cs_alert_message = R.string.npres_global_account_deletion_cs_alert_message;
    public static final int npres_global_account_deletion_word = R.string.npres_global_account_deletion_word;
    public static final int npres_auth_apple_internal_logic_error = R.string.npres_auth_apple_internal_logic_error;
    public static final int npres_auth_apple_server_response_data_parsing_failed = R.string.npres_auth_apple_server_response_data_parsing_failed;
    public static final int npres_auth_apple_sign_in_already_in_progress = R.string.npres_auth_apple_sign_in_already_in_progress;
    public static final int npres_auth_sign_in_with_apple_webview_title = R.string.npres_auth_sign_in_with_apple_webview_title;
    public static final int npres_playnow_account_link_conflict_message_line_1 = R.string.npres_playnow_account_link_conflict_message_line_1;
    public static final int npres_playnow_account_link_conflict_message_line_2 = R.string.npres_playnow_account_link_conflict_message_line_2;
    public static final int npres_playnow_account_link_conflict_message_line_3 = R.string.npres_playnow_account_link_conflict_message_line_3;
    public static final int npres_playnow_account_link_conflict_check_code_button = R.string.npres_playnow_account_link_conflict_check_code_button;
}
