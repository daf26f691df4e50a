/*
 * Gives drawable names fixed integer values for other code to pass as image references, and
 * declares nothing else. The mtk_loading_ and nf_loading_ groups offer the same four suffixes,
 * large, large_video, outer and small, each under its own value.
 */
package app.res;

public final class DrawableResources {

    public static final int mtk_loading_large = 2131165784;
    public static final int mtk_loading_large_video = 2131165785;
    public static final int mtk_loading_outer = 2131165786;
    public static final int mtk_loading_small = 2131165787;
    public static final int mtk_ripple_foreground = 2131165788;
    /**
     * The two confirm-button drawables are distinct: mtk_bottom_confirm_button_round is 2131165759
     * and mtk_bottom_confirm_button_8 is 2131165758, so the _8 and _round suffixes select
     * different values.
     */
    public static final int mtk_bottom_confirm_button_round = 2131165759;
    public static final int mtk_bottom_confirm_button_8 = 2131165758;
    public static final int mtk_common_ic_baseline_add_comment_24 = 2131165760;
    public static final int mtk_common_ic_baseline_arrow_back_24 = 2131165762;
    public static final int mtk_common_ic_baseline_settings_24 = 2131165776;
    public static final int mtk_common_ic_baseline_delete_forever_24 = 2131165769;
    public static final int mtk_common_ic_baseline_add_photo_alternate_24 = 2131165761;
    public static final int mtk_common_ic_baseline_menu_24 = 2131165773;
    public static final int mtk_common_ic_baseline_group_24 = 2131165772;
    public static final int mtk_common_ic_baseline_share_24 = 2131165777;
    public static final int mtk_common_ic_baseline_edit_24 = 2131165770;
    public static final int mtk_common_ic_baseline_close_24 = 2131165768;
    public static final int mtk_common_ic_baseline_chevron_right_24 = 2131165767;
    public static final int mtk_common_ic_baseline_arrow_forward_24 = 2131165763;
    public static final int mtk_common_ic_baseline_play_circle_outline_24 = 2131165774;
    public static final int mtk_common_ic_stop = 2131165780;

    public static final int img_no_messages = 2131165727;

    public static final int img_logo_nexon_full = 2131165726;
    public static final int img_logo_lorralor_full = 2131165725;

    /**
     * Each small logo name has a _video partner one value higher, for example 2131165641 and
     * 2131165642. Code that wants the video form must name the _video constant, because nothing
     * here derives it.
     */
    public static final int ic_logo_nexon = 2131165643;
    public static final int ic_logo_nexon_video = 2131165644;
    public static final int ic_logo_lorralor = 2131165641;
    public static final int ic_logo_lorralor_video = 2131165642;

    public static final int nf_loading_large = 2131165804;
    public static final int nf_loading_large_video = 2131165805;
    public static final int nf_loading_small = 2131165807;
    /**
     * In the nf_loading_ group the listing order differs from the value order: nf_loading_outer is
     * 2131165806 and sits below nf_loading_small at 2131165807.
     */
    public static final int nf_loading_outer = 2131165806;
    public static final int ic_small_push_nexon = 2131165693;
    public static final int bg_deep_sky_blue_oval = 2131165339;
    public static final int bg_video_participant_pannel_white = 2131165394;
    /**
     * btn_single_choice_normal (2131165408) and btn_single_choice_selected (2131165409) are
     * separate values, and nothing in this class chooses between them.
     */
    public static final int btn_single_choice_normal = 2131165408;
    public static final int btn_single_choice_selected = 2131165409;

}
