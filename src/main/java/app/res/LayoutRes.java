/*
 * Holds layout resource ids as public static int fields, each copied from R.layout when LayoutRes
 * is initialized and readable without an instance. The fields are not final, so they are ordinary
 * mutable statics rather than constants and cannot serve as switch case labels.
 */
package app.res;

import com.callalin.platform.ui.R;

public abstract class LayoutRes {
  /**
   * A field that names a layout absent from R.layout makes this class fail to compile, so every
   * name listed here must exist in R.layout.
   */
  public static int activity_grid_question = R.layout.activity_grid_question;

  public static int activity_scroll_survey = R.layout.activity_scroll_survey;

  public static int button_container_for_section = R.layout.button_container_for_section;

  public static int dialog_video_bottom_sheet = R.layout.dialog_video_bottom_sheet;

  public static int dialog_voice_bottom_sheet = R.layout.dialog_voice_bottom_sheet;

  public static int item_asset_view_holder = R.layout.item_asset_view_holder;

  public static int item_constant_sum_cell = R.layout.item_constant_sum_cell;

  public static int item_constant_sum_view_holder = R.layout.item_constant_sum_view_holder;

  public static int item_grid_view_holder = R.layout.item_grid_view_holder;

  public static int item_image_upload_view_holder = R.layout.item_image_upload_view_holder;

  public static int item_info_view_holder = R.layout.item_info_view_holder;

  public static int item_likert_view_holder = R.layout.item_likert_view_holder;

  public static int item_multiple_choice_cell = R.layout.item_multiple_choice_cell;

  public static int item_multiple_choice_view_holder = R.layout.item_multiple_choice_view_holder;

  public static int item_openend_view_holder = R.layout.item_openend_view_holder;

  public static int item_question_header = R.layout.item_question_header;

  public static int item_range_view_holder = R.layout.item_range_view_holder;

  public static int item_rank_order_view_holder = R.layout.item_rank_order_view_holder;

  public static int item_section_view_holder = R.layout.item_section_view_holder;

  public static int item_smiley_view_holder = R.layout.item_smiley_view_holder;

  public static int item_video_view_holder = R.layout.item_video_view_holder;

  public static int item_voice_view_holder = R.layout.item_voice_view_holder;

  public static int item_wheel_view_holder = R.layout.item_wheel_view_holder;

  public static int mtk_range_seeker_bar_layout = R.layout.mtk_range_seeker_bar_layout;

  public static int nui_common_web_legacy = R.layout.nui_common_web_legacy;

  /**
   * Because the class is abstract, this constructor can run only through a subclass; it does
   * nothing, since all state is static.
   */
  public LayoutRes() {
  }

  /**
   * This field sits after the constructor but is still set with the others, in textual order,
   * during class initialization. Its position has no effect, because no initializer reads another
   * field.
   */
  public static int nui_alert_dialog_permission_confirm = R.layout.nui_alert_dialog_permission_confirm;
}
