/*
 * Mirrors drawable resource ids into public static int fields. Each field is copied from the
 * matching R.drawable field when DrawableRes2 is initialized, so callers can read the ids without
 * an instance. No constructor is declared, so the implicit public one exists, but because the
 * class is abstract only a subclass can call it.
 */
package app.res;

import com.callalin.platform.ui.R;

public abstract class DrawableRes2 {
  /**
   * These fields are not final, so none is a compile-time constant. A switch cannot use one as a
   * case label, and an assignment from any code changes the id that every later reader sees.
   */
  public static int android_progress_horizontal = R.drawable.android_progress_horizontal;

  public static int bg_bluey_grey_two_oval = R.drawable.bg_bluey_grey_two_oval;

  public static int bg_clear_blue_radius_28 = R.drawable.bg_clear_blue_radius_28;

  public static int bg_dot_togglable = R.drawable.bg_dot_togglable;

  public static int bg_ring_progress = R.drawable.bg_ring_progress;

  public static int bg_seekbar_progress = R.drawable.bg_seekbar_progress;

  public static int bg_stroke_bluey_grey_two_radius_28 = R.drawable.bg_stroke_bluey_grey_two_radius_28;

  public static int bg_stroke_pale_grey_two_radius_4 = R.drawable.bg_stroke_pale_grey_two_radius_4;

  public static int bg_stroke_silver_radius_2 = R.drawable.bg_stroke_silver_radius_2;

  /**
   * Each initializer stands alone and reads no other field here, so entries can be reordered
   * without changing any value. A new entry must name a field that exists in R.drawable, or the
   * class stops compiling.
   */
  public static int bluey_grey_two_circle_button = R.drawable.bluey_grey_two_circle_button;

  public static int btn_checkbox_choice_normal = R.drawable.btn_checkbox_choice_normal;

  public static int btn_checkbox_choice_selected = R.drawable.btn_checkbox_choice_selected;

  public static int btn_image_remove_charcoal_grey_32 = R.drawable.btn_image_remove_charcoal_grey_32;

  public static int ic_complete_clear_blue_32 = R.drawable.ic_complete_clear_blue_32;

  public static int ic_play_white = R.drawable.ic_play_white;

  public static int ic_seekbar_dot = R.drawable.ic_seekbar_dot;

  /**
   * The numbers in the five smiley names are part of the names only. Each int value comes from
   * R.drawable, and nothing here links one value to another by arithmetic.
   */
  public static int ic_smiley_1_icon = R.drawable.ic_smiley_1_icon;

  public static int ic_smiley_2_icon = R.drawable.ic_smiley_2_icon;

  public static int ic_smiley_3_icon = R.drawable.ic_smiley_3_icon;

  public static int ic_smiley_4_icon = R.drawable.ic_smiley_4_icon;

  public static int ic_smiley_5_icon = R.drawable.ic_smiley_5_icon;

  public static int ic_video_interview_video_active_white = R.drawable.ic_video_interview_video_active_white;

  public static int img_seekbar_dot = R.drawable.img_seekbar_dot;

  public static int layout_round_top_white = R.drawable.layout_round_top_white;

  /**
   * Removing any entry breaks every reference to that field at compile time, not at run time, so a
   * removal shows up as soon as dependent code is built.
   */
  public static int mtk_common_ic_baseline_camera_front_24 = R.drawable.mtk_common_ic_baseline_camera_front_24;

  public static int mtk_common_ic_baseline_camera_rear_24 = R.drawable.mtk_common_ic_baseline_camera_rear_24;

  public static int mtk_common_ic_baseline_check_circle_outline_24 = R.drawable.mtk_common_ic_baseline_check_circle_outline_24;

  public static int mtk_common_ic_baseline_file_upload_24 = R.drawable.mtk_common_ic_baseline_file_upload_24;

  public static int mtk_common_ic_baseline_refresh_24 = R.drawable.mtk_common_ic_baseline_refresh_24;

  public static int mtk_common_ic_play = R.drawable.mtk_common_ic_play;

  public static int mtk_common_ic_reset = R.drawable.mtk_common_ic_reset;

  public static int mtk_common_ic_video_record = R.drawable.mtk_common_ic_video_record;

  public static int mtk_common_ic_voice_record = R.drawable.mtk_common_ic_voice_record;

  public static int mtk_dashed_border_clear_round_5 = R.drawable.mtk_dashed_border_clear_round_5;

  public static int mtk_survey_constant_sum_rounded_6 = R.drawable.mtk_survey_constant_sum_rounded_6;

  /**
   * The value is read from R.drawable only once, during class initialization; later reads of this
   * field never consult R.drawable again.
   */
  public static int ring_progress_foreground_for_video = R.drawable.ring_progress_foreground_for_video;

  public static int smiley_icon_bg = R.drawable.smiley_icon_bg;
}
