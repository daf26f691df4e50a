/*
 * Assigns fixed integer values to layout names that carry the mtk_ prefix. The class only declares
 * these compile-time constants, which Java inlines into each caller.
 */
package app.res;

public final class LayoutResources {

    public static final int mtk_bottom_confirm_botton_layout = 2131427433;
    public static final int mtk_navigation_appbar_layout = 2131427441;
    public static final int mtk_video_player_view = 2131427447;

    public static final int mtk_attached_image_view = 2131427432;

    public static final int mtk_text_input_layout = 2131427445;
    public static final int mtk_expanding_edit_text = 2131427438;
    public static final int mtk_round_bullet = 2131427443;
    public static final int mtk_apptest_status_item = 2131427431;

    public static final int mtk_apptest_status = 2131427430;
    public static final int mtk_bullet_label = 2131427434;
    /**
     * mtk_edittext_dialog_layout2 is listed first but holds 2131427437, one above
     * mtk_edittext_dialog_layout at 2131427436, so the 2 belongs to the name and marks a separate
     * value.
     */
    public static final int mtk_edittext_dialog_layout2 = 2131427437;
    public static final int mtk_edittext_dialog_layout = 2131427436;

    public static final int mtk_video_thumbnail_view = 2131427448;
    public static final int mtk_upload_progress_view = 2131427446;
    public static final int mtk_chat_profile_image_view = 2131427435;

    public static final int mtk_image_activity = 2131427439;

    public static final int mtk_image_button_layout = 2131427440;
}
