/*
 * Republishes view ids as public static int fields of an abstract holder, so callers can name an
 * id through IdRes. Each field is filled once, in declaration order, when IdRes is initialized.
 * After that nothing re-reads R.id, and the fields are plain ints with no link back to where they
 * came from.
 */
package app.res;

import com.callalin.platform.ui.R;

public abstract class IdRes {
  /**
   * None of these fields is final, so none is a compile-time constant. A switch cannot use one as
   * a case label, and an assignment anywhere changes the value that every later read of that field
   * returns.
   */
  public static int attached_image_view = R.id.attached_image_view;

  public static int attached_video_thumbnail = R.id.attached_video_thumbnail;

  public static int bottom_button_container = R.id.bottom_button_container;

  public static int btn_confirm = R.id.btn_confirm;

  public static int btn_open_grid_answer = R.id.btn_open_grid_answer;

  public static int btn_submit = R.id.btn_submit;

  public static int button_container_layout = R.id.button_container_layout;

  /**
   * The names are kept in alphabetical order throughout. Putting a new entry in its place by that
   * order keeps the list easy to scan, and because no initializer reads another field, the order
   * never changes any value.
   */
  public static int cell_multiple_choice_main_layout = R.id.cell_multiple_choice_main_layout;

  public static int checkbox = R.id.checkbox;

  public static int choice_image_view = R.id.choice_image_view;

  public static int choice_text = R.id.choice_text;

  public static int circular_loading = R.id.circular_loading;

  public static int complete_button = R.id.complete_button;

  public static int complete_button_container = R.id.complete_button_container;

  public static int complete_loading_spinner = R.id.complete_loading_spinner;

  public static int complete_loading_spinner_container = R.id.complete_loading_spinner_container;

  public static int confirm_button = R.id.confirm_button;

  public static int constant_sum_container = R.id.constant_sum_container;

  public static int control_container = R.id.control_container;

  public static int dot_layout = R.id.dot_layout;

  /**
   * An entry must name a field that exists in R.id. If that id is renamed or deleted there, this
   * line stops compiling. Deleting a field here likewise breaks every reference to it at compile
   * time.
   */
  public static int ev_number = R.id.ev_number;

  public static int expanding_edit_text = R.id.expanding_edit_text;

  public static int five_scale_layout = R.id.five_scale_layout;

  public static int fl_camera_container = R.id.fl_camera_container;

  public static int grids_container = R.id.grids_container;

  public static int high_label = R.id.high_label;

  public static int image_and_choice_container = R.id.image_and_choice_container;

  public static int item_constant_sum = R.id.item_constant_sum;

  /**
   * Ids that share a prefix, such as the iv_ and ll_ runs, are still separate values. Nothing here
   * groups them or orders their numbers, so code cannot derive one id from another by adding an
   * offset.
   */
  public static int iv_front_cam = R.id.iv_front_cam;

  public static int iv_rear_cam = R.id.iv_rear_cam;

  public static int iv_record_btn = R.id.iv_record_btn;

  public static int iv_record_btn_video = R.id.iv_record_btn_video;

  public static int iv_record_btn_voice = R.id.iv_record_btn_voice;

  public static int iv_refresh_btn = R.id.iv_refresh_btn;

  public static int iv_start_audio = R.id.iv_start_audio;

  public static int iv_start_video = R.id.iv_start_video;

  public static int iv_stop_record = R.id.iv_stop_record;

  public static int iv_thumbnail = R.id.iv_thumbnail;

  public static int label_container_five = R.id.label_container_five;

  public static int last_text_entry = R.id.last_text_entry;

  public static int likert_container_seven = R.id.likert_container_seven;

  public static int ll_before_record = R.id.ll_before_record;

  public static int ll_cam_direction = R.id.ll_cam_direction;

  public static int ll_column_container = R.id.ll_column_container;

  public static int ll_completed_container = R.id.ll_completed_container;

  public static int ll_front_cam = R.id.ll_front_cam;

  public static int ll_image_list = R.id.ll_image_list;

  public static int ll_main_container = R.id.ll_main_container;

  public static int ll_rear_cam = R.id.ll_rear_cam;

  public static int ll_recorded = R.id.ll_recorded;

  public static int ll_text_container = R.id.ll_text_container;

  public static int ll_wheel = R.id.ll_wheel;

  public static int low_label = R.id.low_label;

  public static int main_container = R.id.main_container;

  public static int middle_label = R.id.middle_label;

  public static int multiple_choice_container = R.id.multiple_choice_container;

  public static int next_button = R.id.next_button;

  public static int num_layout = R.id.num_layout;

  public static int page_navigation_buttons = R.id.page_navigation_buttons;

  /**
   * Each value is whatever R.id holds when IdRes is initialized. Because the int is copied, a
   * later change to R.id would not reach this field.
   */
  public static int pb_camera = R.id.pb_camera;

  public static int pb_record = R.id.pb_record;

  public static int pb_submit = R.id.pb_submit;

  public static int prev_button = R.id.prev_button;

  public static int prev_button_page_survey = R.id.prev_button_page_survey;

  public static int prev_section_button = R.id.prev_section_button;

  public static int prev_section_button_page_survey = R.id.prev_section_button_page_survey;

  public static int question_action_button_container = R.id.question_action_button_container;

  public static int radio_button = R.id.radio_button;

  public static int radio_button_container_five = R.id.radio_button_container_five;

  public static int radio_group = R.id.radio_group;

  public static int rank_box_layout = R.id.rank_box_layout;

  public static int rank_number = R.id.rank_number;

  public static int rank_order_container = R.id.rank_order_container;

  public static int reset_button = R.id.reset_button;

  public static int rv_cell_list = R.id.rv_cell_list;

  public static int scroll_view = R.id.scroll_view;

  public static int seek_bar = R.id.seek_bar;

  public static int seek_bar_layout = R.id.seek_bar_layout;

  public static int seeker_bar_container = R.id.seeker_bar_container;

  public static int seven_scale_layout = R.id.seven_scale_layout;

  public static int short_form_container = R.id.short_form_container;

  public static int skip_button = R.id.skip_button;

  public static int smiley_container = R.id.smiley_container;

  public static int toolbar_layout = R.id.toolbar_layout;

  public static int tv_answer = R.id.tv_answer;

  public static int tv_cancel = R.id.tv_cancel;

  public static int tv_description = R.id.tv_description;

  public static int tv_front_cam = R.id.tv_front_cam;

  public static int tv_prefix = R.id.tv_prefix;

  public static int tv_question_guide_description = R.id.tv_question_guide_description;

  /**
   * Names are copied exactly from R.id, including mixed case as in tv_totalNumber, so a search for
   * the R.id name finds the matching field here.
   */
  public static int tv_question_num = R.id.tv_question_num;

  public static int tv_question_title = R.id.tv_question_title;

  public static int tv_rear_cam = R.id.tv_rear_cam;

  public static int tv_record_sec = R.id.tv_record_sec;

  public static int tv_record_status = R.id.tv_record_status;

  public static int tv_status = R.id.tv_status;

  public static int tv_submit = R.id.tv_submit;

  public static int tv_suffix = R.id.tv_suffix;

  public static int tv_totalNumber = R.id.tv_totalNumber;

  public static int upload_button = R.id.upload_button;

  public static int upload_button_layout = R.id.upload_button_layout;

  public static int view_front_bar = R.id.view_front_bar;

  public static int view_pager = R.id.view_pager;

  public static int view_rear_bar = R.id.view_rear_bar;

  public static int view_root = R.id.view_root;

  public static int view_scroll = R.id.view_scroll;

  /**
   * Because the class is abstract, this public constructor runs only through a subclass's super
   * call. It sets nothing, since every member is static.
   */
  public IdRes() {
  }
}
