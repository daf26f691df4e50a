package app.res;

/**
 * These are view IDs stored as compile-time constants and inlined into every caller. A lookup by
 * one of these only finds a view whose inflated layout declares the same name. Each value must
 * equal the ID the build assigns.
 */
public final class IdResources {

    public static final int toolbar_internal = 2131231673;

    public static final int action_share_gig = 2131230809;
    public static final int action_add_photo = 2131230786;
    public static final int action_delete = 2131230797;
    public static final int action_delete_bank_info = 2131230798;
    public static final int action_edit_profile = 2131230801;
    public static final int action_edit = 2131230800;
    public static final int action_setting = 2131230808;

    /**
     * loading_indicator and loading_spinner are separate IDs. A view tagged with one is not found
     * by searching for the other.
     */
    public static final int loading_indicator = 2131231236;
    public static final int loading_spinner = 2131231237;

    public static final int text_field_internal = 2131231647;

    public static final int lorralor_patch_label = 2131231280;

    public static final int close_button = 2131230963;
    public static final int edit_text = 2131231073;
    public static final int confirm_button_internal = 2131230997;
    public static final int image_view = 2131231172;

    public static final int apptest_status_title = 2131230853;
    public static final int apptest_status_detail = 2131230851;

    public static final int num_label = 2131231403;

    public static final int toolbar_image_view = 2131231672;
    public static final int image_button = 2131231171;

    public static final int progress_circular = 2131231480;
    public static final int progress_text_view = 2131231482;

    public static final int base_layout = 2131230879;
    public static final int base_layout_internal = 2131230880;

    public static final int circular = 2131230951;

    public static final int video_player_progress_circular = 2131231747;
    public static final int video_view = 2131231751;
    public static final int video_play_button = 2131231746;

    /**
     * The thumbnail IDs differ from the video_player_* and video_view IDs above. A search with the
     * player IDs does not find views tagged with these.
     */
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
}
