/*
 * Supplies view and menu-item id numbers under names, in two groups. The first block writes each
 * number as a literal; the second copies each value from the same-named field of the imported
 * R.id. The literals are compile-time constants that Java inlines into callers, and nothing here
 * checks them against any resource. The copied fields stop compiling if R.id lacks the name, so
 * only the second group is held in step by the build.
 */
package app.res;

import com.callalin.platform.ui.R;

public final class IdResources {

    public static final int toolbar_internal = 2131231673;

    /**
     * The action_ ids rise in the order of their names as text: action_add_photo 2131230786,
     * action_delete 2131230797, action_delete_bank_info 2131230798, action_edit 2131230800,
     * action_edit_profile 2131230801, action_setting 2131230808 and action_share_gig 2131230809.
     * The listing order here differs, so neighbouring lines say nothing about relative value.
     */
    public static final int action_share_gig = 2131230809;
    public static final int action_add_photo = 2131230786;
    public static final int action_delete = 2131230797;
    public static final int action_delete_bank_info = 2131230798;
    public static final int action_edit_profile = 2131230801;
    public static final int action_edit = 2131230800;
    public static final int action_setting = 2131230808;

    /**
     * loading_indicator and loading_spinner are separate ids, 2131231236 and 2131231237, so code
     * comparing against one does not match the other.
     */
    public static final int loading_indicator = 2131231236;
    public static final int loading_spinner = 2131231237;

    public static final int text_field_internal = 2131231647;

    public static final int lorralor_patch_label = 2131231280;

    /**
     * close_button (2131230963) and the plain close further down (2131230961) are different
     * numbers. So are edit_text (2131231073) and edit_text1 and edit_text2 at 2131231074 and
     * 2131231075, so none of these names can stand in for another.
     */
    public static final int close_button = 2131230963;
    public static final int edit_text = 2131231073;
    public static final int confirm_button_internal = 2131230997;
    public static final int image_view = 2131231172;

    /**
     * The seven apptest_status_ ids fill 2131230849 through 2131230855 without a gap, ordered by
     * name: date, desc, detail, required, title, today and total. title and detail are declared
     * here and the other five further down.
     */
    public static final int apptest_status_title = 2131230853;
    public static final int apptest_status_detail = 2131230851;

    public static final int num_label = 2131231403;

    public static final int toolbar_image_view = 2131231672;
    public static final int image_button = 2131231171;

    /**
     * progress_circular is 2131231480, while circular (2131230951) and
     * video_player_progress_circular (2131231747) are further distinct values, so the three
     * circular-progress names are not interchangeable.
     */
    public static final int progress_circular = 2131231480;
    public static final int progress_text_view = 2131231482;

    /**
     * base_layout and base_layout_internal are consecutive, 2131230879 and 2131230880. The
     * _autocomplete variants of base_layout_internal and text_field_internal come from R.id below
     * instead.
     */
    public static final int base_layout = 2131230879;
    public static final int base_layout_internal = 2131230880;

    public static final int circular = 2131230951;

    /**
     * The six video ids fill 2131231746 to 2131231751, again in name order: video_play_button,
     * video_player_progress_circular, video_thumbnail_progress_circular,
     * video_thumbnail_video_view, video_thumbnail_view and video_view.
     */
    public static final int video_player_progress_circular = 2131231747;
    public static final int video_view = 2131231751;
    public static final int video_play_button = 2131231746;

    public static final int video_thumbnail_video_view = 2131231749;
    public static final int video_thumbnail_progress_circular = 2131231748;
    public static final int video_thumbnail_view = 2131231750;

    public static final int apptest_status_today = 2131230854;
    public static final int apptest_status_date = 2131230849;
    public static final int apptest_status_required = 2131230852;
    public static final int apptest_status_desc = 2131230850;
    public static final int apptest_status_total = 2131230855;

    public static final int back = 2131230867;
    public static final int edit_text1 = 2131231074;
    public static final int edit_text2 = 2131231075;
    public static final int menu_skip_button = 2131231277;
    public static final int text_view = 2131231651;
    public static final int small = 2131231566;
    public static final int close = 2131230961;
    public static final int large = 2131231200;
    public static final int group_image_view = 2131231142;
    public static final int bg_layout = 2131230885;

    /** Ids that the screens look up by these names, as the build assigns them. */
    public static final int alert_btn_negative = R.id.alert_btn_negative;
    public static final int alert_btn_positive = R.id.alert_btn_positive;
    public static final int alert_button_layout = R.id.alert_button_layout;
    public static final int alert_dialog_title = R.id.alert_dialog_title;
    public static final int alert_header_line = R.id.alert_header_line;
    public static final int alert_scroll_contents = R.id.alert_scroll_contents;
    public static final int alert_scroll_view = R.id.alert_scroll_view;
    public static final int alert_text_contents = R.id.alert_text_contents;
    public static final int alert_view_layout = R.id.alert_view_layout;
    /**
     * backBtn, btBack and btGoBack likewise read three different R.id fields, all separate from
     * the literal back id above.
     */
    public static final int backBtn = R.id.backBtn;
    public static final int base_layout_internal_autocomplete = R.id.base_layout_internal_autocomplete;
    public static final int btBack = R.id.btBack;
    public static final int btCancel = R.id.btCancel;
    public static final int btConfirm = R.id.btConfirm;
    public static final int btContinue = R.id.btContinue;
    public static final int btGoBack = R.id.btGoBack;
    public static final int btHint = R.id.btHint;
    public static final int btLogin = R.id.btLogin;
    public static final int btResetPasswd = R.id.btResetPasswd;
    public static final int btSignUp = R.id.btSignUp;
    public static final int btnConfirm = R.id.btnConfirm;
    public static final int btnDeleteLoginHistory = R.id.btnDeleteLoginHistory;
    public static final int btnNo = R.id.btnNo;
    public static final int btnYes = R.id.btnYes;
    public static final int cancelClickableTextView = R.id.cancelClickableTextView;
    public static final int closeBtn = R.id.closeBtn;
    public static final int codeLayout = R.id.codeLayout;
    public static final int confirmBtn = R.id.confirmBtn;
    public static final int createBtn = R.id.createBtn;
    public static final int desc_text = R.id.desc_text;
    public static final int descriptionTextView = R.id.descriptionTextView;
    public static final int divider1 = R.id.divider1;
    public static final int divider3 = R.id.divider3;
    public static final int divider4 = R.id.divider4;
    public static final int divider5 = R.id.divider5;
    public static final int etBirthDay = R.id.etBirthDay;
    public static final int etEmailInput = R.id.etEmailInput;
    public static final int etPasswordInput = R.id.etPasswordInput;
    public static final int flHistory = R.id.flHistory;
    public static final int forgot_btn = R.id.forgot_btn;
    public static final int fullAlertViewContentsTextView = R.id.fullAlertViewContentsTextView;
    public static final int fullAlertViewNegativeButton = R.id.fullAlertViewNegativeButton;
    public static final int fullAlertViewPositiveButton = R.id.fullAlertViewPositiveButton;
    public static final int guide = R.id.guide;
    public static final int lastAccessDateView = R.id.lastAccessDateView;
    public static final int line = R.id.line;
    public static final int llButton = R.id.llButton;
    public static final int llDataInfo = R.id.llDataInfo;
    public static final int login_title = R.id.login_title;
    public static final int migrationGuideLinkTextView = R.id.migrationGuideLinkTextView;
    public static final int npshare_title = R.id.npshare_title;
    public static final int number_picker_month = R.id.number_picker_month;
    public static final int number_picker_ok_btn = R.id.number_picker_ok_btn;
    public static final int number_picker_year = R.id.number_picker_year;
    public static final int permissionAgreeButton = R.id.permissionAgreeButton;
    public static final int permissionConfirmMessage = R.id.permissionConfirmMessage;
    public static final int permissionConfirmMessageBottom = R.id.permissionConfirmMessageBottom;
    public static final int permissionConfirmMessageTop = R.id.permissionConfirmMessageTop;
    public static final int permissionDisagreeButton = R.id.permissionDisagreeButton;
    public static final int play_now_alert_show_play_now_code_button = R.id.play_now_alert_show_play_now_code_button;
    public static final int play_now_change_conflict_message_one = R.id.play_now_change_conflict_message_one;
    public static final int play_now_change_conflict_message_three = R.id.play_now_change_conflict_message_three;
    public static final int play_now_change_conflict_message_two = R.id.play_now_change_conflict_message_two;
    public static final int resendBtn = R.id.resendBtn;
    public static final int share_type_Info = R.id.share_type_Info;
    public static final int simple_list_view = R.id.simple_list_view;
    public static final int simple_listview_right_switch_icon = R.id.simple_listview_right_switch_icon;
    public static final int simple_listview_text = R.id.simple_listview_text;
    public static final int subTitleTextView = R.id.subTitleTextView;
    public static final int switchLoginHistoryExposure = R.id.switchLoginHistoryExposure;
    public static final int termsNoticeTextView = R.id.termsNoticeTextView;
    public static final int text_field_internal_autocomplete = R.id.text_field_internal_autocomplete;
    public static final int title = R.id.title;
    public static final int titleTextView = R.id.titleTextView;
    public static final int tvBottomDescription = R.id.tvBottomDescription;
    public static final int tvDesc = R.id.tvDesc;
    public static final int tvEmail = R.id.tvEmail;
    public static final int tvItemName = R.id.tvItemName;
    public static final int tvItemPrice = R.id.tvItemPrice;
    public static final int tvMainMessage = R.id.tvMainMessage;
    public static final int tvShowAccountEmailInfo = R.id.tvShowAccountEmailInfo;
    public static final int tvTermsListLayout = R.id.tvTermsListLayout;
    public static final int tvTermsPolicy = R.id.tvTermsPolicy;
    public static final int tvUserNPACode = R.id.tvUserNPACode;
    public static final int verifyBtn = R.id.verifyBtn;
    public static final int webViewContainer = R.id.webViewContainer;
}
