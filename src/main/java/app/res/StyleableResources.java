/*
 * Pairs each int array with index constants named ArrayName_attribute, where the index is a
 * position in that array, so a reader returning values in the array's order finds each attribute
 * at its index. Every array lists its numbers in ascending order, and its indices cover 0 to
 * length minus one exactly once. Adding an entry in the middle therefore means renumbering each
 * later index.
 */
package app.res;

public final class StyleableResources {

    public static final int[] MTKCurrencyLabel = new int[]{2130903803, 2130903804, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814,
            2130903815};

    /**
     * As a worked case, MTKCurrencyLabel_mtk_icon_type is 3, which picks the fourth entry,
     * 2130903811, while mtk_additional_font_color at 0 picks 2130903803. These indices are listed
     * out of numeric order, so check them against the array, not against their neighbours.
     */
    public static final int MTKCurrencyLabel_mtk_icon_type = 3;
    public static final int MTKCurrencyLabel_mtk_is_bold = 5;
    public static final int MTKCurrencyLabel_mtk_main_font_size = 7;
    public static final int MTKCurrencyLabel_mtk_additional_font_size = 1;
    public static final int MTKCurrencyLabel_mtk_additional_font_color = 0;
    public static final int MTKCurrencyLabel_mtk_main_font_color = 6;
    public static final int MTKCurrencyLabel_mtk_icon_tint = 2;
    public static final int MTKCurrencyLabel_mtk_icon_width = 4;

    public static final int[] MTKRoundCornerLayout = new int[]{2130903801, 2130903802, 2130903805, 2130903806, 2130903807, 2130903809,
            2130903819};

    /**
     * MTKRoundCornerLayout has seven entries, so its indices run from 0 to 6. mtk_only_top_round
     * at 6 reads the last entry, 2130903819, and mtk_corner_radius at 5 reads 2130903809.
     */
    public static final int MTKRoundCornerLayout_mtk_corner_radius = 5;
    public static final int MTKRoundCornerLayout_mtk_background_color = 2;
    public static final int MTKRoundCornerLayout_mtk_border_color = 3;
    public static final int MTKRoundCornerLayout_mtk_border_width = 4;
    public static final int MTKRoundCornerLayout_mtk_add_ripple = 1;
    public static final int MTKRoundCornerLayout_mtk_add_loading = 0;
    public static final int MTKRoundCornerLayout_mtk_only_top_round = 6;

    public static final int[] MTKNavigationBarLayout = new int[]{2130903816, 2130903817, 2130903818};

    public static final int MTKNavigationBarLayout_mtk_nav_icon_type = 0;
    public static final int MTKNavigationBarLayout_mtk_nav_title = 1;
    public static final int MTKNavigationBarLayout_mtk_nav_type_home = 2;

    public static final int[] MTKConfirmButton = new int[]{2130903808};

    public static final int MTKConfirmButton_mtk_button_title = 0;

    public static final int[] MTKAppTestStatusItem = new int[]{2130903823, 2130903824, 2130903825};

    public static final int MTKAppTestStatusItem_mtk_status_color = 0;
    public static final int MTKAppTestStatusItem_mtk_status_detail = 1;
    public static final int MTKAppTestStatusItem_mtk_status_title = 2;

    public static final int[] MTKRoundImageButton = new int[]{2130903822};

    public static final int MTKRoundImageButton_mtk_src = 0;

    public static final int[] MTKProgressBarRound = new int[]{2130903820, 2130903821};

    public static final int MTKProgressBarRound_mtk_progress_bar_purpose = 0;
    public static final int MTKProgressBarRound_mtk_progress_bar_size = 1;

    public static final int[] MTKTagTextView = new int[]{2130903826, 2130903827};

    public static final int MTKTagTextView_mtk_tag_tv_background_color = 0;
    public static final int MTKTagTextView_mtk_tag_tv_corner_radius = 1;

    /**
     * RoundedImageView and CustomView hold one number each, so their lone index is 0 and any
     * larger index would run past the array.
     */
    public static final int[] RoundedImageView = new int[]{2130903329};

    public static final int RoundedImageView_cornerRadius = 0;

    public static final int[] CustomView = new int[]{2130903509};

    public static final int CustomView_fw = 0;
}
