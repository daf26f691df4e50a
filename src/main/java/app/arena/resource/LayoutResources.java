/*
 * Holds integer layout resource identifiers as public static fields; the data-binding classes pass
 * them to inflateInternal and bind to choose which layout to inflate or check. The fields are not
 * final, so each caller reads the value present at call time rather than one inlined at compile
 * time, and changing a value redirects every inflate and bind call that reads it.
 */
package app.arena.resource;

public abstract class LayoutResources {
    /**
     * Ids with the nui_ prefix; the email verification and migration completion bindings each read
     * one of them.
     */
    public static int nui_alert_dialog_full = 2131493041;
    /**
     * Read by every ArenaEmailVerificationBinding inflate and bind overload.
     */
    public static int nui_arena_account_email_verification_view = 2131493046;
    /**
     * Read by every ArenaMigrationCompletionBinding inflate and bind overload.
     */
    public static int nui_arena_account_migration_completion_view = 2131493047;
    public static int nui_arena_account_migration_notice_view = 2131493048;
    public static int nui_arena_account_sign_up_view = 2131493049;

    /**
     * Ids with the nx_ and nxp_ prefixes; neither binding class reads them.
     */
    public static int nx_alert_dialog_light = 2131493113;
    public static int nx_progressbar_big_style = 2131493114;
    public static int nxp_banner_view_light = 2131493115;
    public static int nxp_closing_banner_view = 2131493116;
    public static int nxp_common_web = 2131493117;
    public static int nxp_common_web_legacy = 2131493118;
    public static int nxp_data_backup_view = 2131493120;
    public static int nxp_data_restore_edit_text = 2131493121;
    public static int nxp_data_restore_view = 2131493122;
    public static int nxp_date_picker_view = 2131493123;
    public static int nxp_email_login_check_view = 2131493124;
    public static int nxp_email_login_reset_passwd_success_view = 2131493125;
    public static int nxp_email_login_reset_passwd_view = 2131493126;
    public static int nxp_email_login_view = 2131493127;
    public static int nxp_email_signup_view = 2131493128;
    public static int nxp_eve_light = 2131493129;
    public static int nxp_game_info_grb_image_light = 2131493130;
    public static int nxp_game_info_view = 2131493131;
    public static int nxp_login_history_alert_view = 2131493132;
    public static int nxp_login_history_data_row = 2131493133;
    public static int nxp_login_history_empty_row = 2131493134;
    public static int nxp_login_history_footer_row = 2131493135;
    public static int nxp_login_history_header_row = 2131493136;
    public static int nxp_login_history_list_view = 2131493137;
    public static int nxp_login_history_view = 2131493138;
    public static int nxp_nexon_arena_change_password_view = 2131493139;
    public static int nxp_nexon_arena_login_view = 2131493140;
    public static int nxp_nexon_arena_reset_password_view = 2131493141;
    public static int nxp_nexon_arena_send_code_view = 2131493142;
    public static int nxp_nexon_arena_verify_code_view = 2131493143;
    public static int nxp_nexon_login_view = 2131493144;
    public static int nxp_play_now_code_alert_content_view = 2131493147;
    public static int nxp_play_now_code_alert_view = 2131493148;
    public static int nxp_settlement_fund_confirm_view = 2131493149;
    public static int nxp_settlement_fund_item_confirm_view = 2131493150;
    public static int nxp_settlement_fund_item_terms = 2131493151;
    public static int nxp_settlement_fund_view = 2131493152;
    public static int nxp_share_button = 2131493153;
    public static int nxp_share_view = 2131493154;
    public static int nxp_simple_list_view = 2131493155;
    public static int nxp_simple_list_view_arrow_item = 2131493156;
    public static int nxp_simple_list_view_switch_item = 2131493157;
    public static int nxp_unregister_nexon_dialog = 2131493160;
    public static int nxp_unregister_nexon_dialog_land = 2131493161;
    public static int nxp_unregister_nexon_item = 2131493162;
    public static int nxp_unregister_view = 2131493163;
    public static int nxp_user_info_view = 2131493164;
    public static int nxp_web = 2131493165;
    public static int nxp_web_showtoday = 2131493166;
}
