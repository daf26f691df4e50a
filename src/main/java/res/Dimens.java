package res;

import com.callalin.platform.ui.R;

/**
 * Dimensions under the older table's name: each member is the dimension of R that it names.
 */
public final class Dimens {
    private Dimens() {}

    public static final int login_selector_login_button_width = R.dimen.login_selector_login_button_width;
    public static final int play_now_conflict_alert_dialog_content_margin_bottom = R.dimen.play_now_conflict_alert_dialog_content_margin_bottom;
    public static final int play_now_conflict_alert_dialog_content_margin_start_end = R.dimen.play_now_conflict_alert_dialog_content_margin_start_end;
    public static final int play_now_conflict_alert_dialog_content_margin_top = R.dimen.play_now_conflict_alert_dialog_content_margin_top;
    public static final int play_now_conflict_alert_dialog_contents_alert_button_margin = R.dimen.play_now_conflict_alert_dialog_contents_alert_button_margin;
    public static final int play_now_conflict_alert_dialog_contents_check_button_margin = R.dimen.play_now_conflict_alert_dialog_contents_check_button_margin;
    public static final int play_now_conflict_alert_dialog_contents_header_margin = R.dimen.play_now_conflict_alert_dialog_contents_header_margin;
    public static final int play_now_conflict_alert_dialog_contents_header_min_height = R.dimen.play_now_conflict_alert_dialog_contents_header_min_height;
    public static final int play_now_conflict_alert_dialog_contents_message_margin = R.dimen.play_now_conflict_alert_dialog_contents_message_margin;
    public static final int play_now_conflict_alert_dialog_contents_message_min_height = R.dimen.play_now_conflict_alert_dialog_contents_message_min_height;
    public static final int play_now_conflict_alert_dialog_width = R.dimen.play_now_conflict_alert_dialog_width;
}
