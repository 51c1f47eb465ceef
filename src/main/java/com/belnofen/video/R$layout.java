/*
 * Holds the integer IDs of the app's layout resources, which code passes to calls such as
 * LayoutInflater.inflate or Activity.setContentView to build a view tree. Every value shares the
 * high half 0x7f0b: under Android's resource ID scheme the top byte is the app package, the next
 * byte is the resource type (layout here), and the low 16 bits are the entry index. Indices run
 * from 0x0000 to 0x00c8 with no gaps, in ASCII order of the names, giving 201 entries. The class
 * keeps no state and needs no call order.
 */
package com.belnofen.video;

/**
 * Each static final int set from a literal is a compile-time constant, so javac copies its value
 * into the bytecode of every class that reads it. A caller compiled against older values keeps
 * using them until it is rebuilt, and the constants can serve as switch case labels.
 */
public final class R$layout {
  /**
   * This entry holds index 0x0000 because '_' (0x5F) sorts before every lowercase letter (0x61 and
   * up), which puts all underscore-led names ahead of the abc_ group.
   */
  public static final int _xpopup_adapter_text = 0x7f0b0000;

  /**
   * A name that extends another by a suffix sorts right after it, so _xpopup_adapter_text is
   * 0x0000 and this one is 0x0001.
   */
  public static final int _xpopup_adapter_text_match = 0x7f0b0001;

  public static final int _xpopup_attach_impl_list = 0x7f0b0002;

  public static final int _xpopup_attach_popup_view = 0x7f0b0003;

  public static final int _xpopup_bottom_impl_list = 0x7f0b0004;

  public static final int _xpopup_bottom_popup_view = 0x7f0b0005;

  public static final int _xpopup_center_impl_confirm = 0x7f0b0006;

  public static final int _xpopup_center_impl_list = 0x7f0b0007;

  public static final int _xpopup_center_impl_loading = 0x7f0b0008;

  public static final int _xpopup_center_popup_view = 0x7f0b0009;

  public static final int _xpopup_divider = 0x7f0b000a;

  public static final int _xpopup_drawer_popup_view = 0x7f0b000b;

  public static final int _xpopup_fullscreen_popup_view = 0x7f0b000c;

  public static final int _xpopup_image_viewer_popup_view = 0x7f0b000d;

  /**
   * This entry and _xpopup_partshadow_popup_view below are two separate IDs, not aliases. '_'
   * sorts before 's', so the underscored name gets 0x000e and the other gets 0x000f.
   */
  public static final int _xpopup_part_shadow_popup_view = 0x7f0b000e;

  public static final int _xpopup_partshadow_popup_view = 0x7f0b000f;

  /**
   * The abc_ group starts at 0x0010, right after the sixteen underscore-led entries 0x0000 to
   * 0x000f.
   */
  public static final int abc_action_bar_title_item = 0x7f0b0010;

  public static final int abc_action_bar_up_container = 0x7f0b0011;

  public static final int abc_action_menu_item_layout = 0x7f0b0012;

  public static final int abc_action_menu_layout = 0x7f0b0013;

  public static final int abc_action_mode_bar = 0x7f0b0014;

  public static final int abc_action_mode_close_item_material = 0x7f0b0015;

  public static final int abc_activity_chooser_view = 0x7f0b0016;

  public static final int abc_activity_chooser_view_list_item = 0x7f0b0017;

  public static final int abc_alert_dialog_button_bar_material = 0x7f0b0018;

  public static final int abc_alert_dialog_material = 0x7f0b0019;

  public static final int abc_alert_dialog_title_material = 0x7f0b001a;

  public static final int abc_cascading_menu_item_layout = 0x7f0b001b;

  public static final int abc_dialog_title_material = 0x7f0b001c;

  public static final int abc_expanded_menu_layout = 0x7f0b001d;

  public static final int abc_list_menu_item_checkbox = 0x7f0b001e;

  public static final int abc_list_menu_item_icon = 0x7f0b001f;

  public static final int abc_list_menu_item_layout = 0x7f0b0020;

  public static final int abc_list_menu_item_radio = 0x7f0b0021;

  public static final int abc_popup_menu_header_item_layout = 0x7f0b0022;

  public static final int abc_popup_menu_item_layout = 0x7f0b0023;

  public static final int abc_screen_content_include = 0x7f0b0024;

  public static final int abc_screen_simple = 0x7f0b0025;

  public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0026;

  public static final int abc_screen_toolbar = 0x7f0b0027;

  public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0028;

  public static final int abc_search_view = 0x7f0b0029;

  public static final int abc_select_dialog_material = 0x7f0b002a;

  public static final int abc_tooltip = 0x7f0b002b;

  public static final int activity_about = 0x7f0b002c;

  public static final int activity_collect = 0x7f0b002d;

  public static final int activity_crash = 0x7f0b002e;

  public static final int activity_history = 0x7f0b002f;

  public static final int activity_impunity = 0x7f0b0030;

  public static final int activity_launch = 0x7f0b0031;

  /**
   * As a worked decode, 0x7f0b0032 splits into package 0x7f, type 0x0b and entry 0x32, which is
   * 50, placing activity_main between activity_launch (0x31) and activity_player (0x33).
   */
  public static final int activity_main = 0x7f0b0032;

  public static final int activity_player = 0x7f0b0033;

  public static final int activity_settings = 0x7f0b0034;

  public static final int activity_video = 0x7f0b0035;

  public static final int activity_video_downloader = 0x7f0b0036;

  public static final int activity_video_resource = 0x7f0b0037;

  public static final int activity_wechat_qr_code = 0x7f0b0038;

  public static final int bb_bottom_bar_item_container = 0x7f0b0039;

  /**
   * Android picks among configuration variants of one resource under a single ID. This _tablet
   * entry is its own ID, 0x003a, next to 0x0039 for the plain container, so code has to pass it
   * explicitly to get it.
   */
  public static final int bb_bottom_bar_item_container_tablet = 0x7f0b003a;

  public static final int bb_bottom_bar_item_fixed = 0x7f0b003b;

  public static final int bb_bottom_bar_item_fixed_tablet = 0x7f0b003c;

  public static final int bb_bottom_bar_item_shifting = 0x7f0b003d;

  public static final int bb_bottom_bar_item_titleless = 0x7f0b003e;

  public static final int brvah_quick_view_load_more = 0x7f0b003f;

  public static final int bvp_layout = 0x7f0b0040;

  public static final int custom_dialog = 0x7f0b0041;

  public static final int design_bottom_navigation_item = 0x7f0b0042;

  public static final int design_bottom_sheet_dialog = 0x7f0b0043;

  public static final int design_layout_snackbar = 0x7f0b0044;

  public static final int design_layout_snackbar_include = 0x7f0b0045;

  public static final int design_layout_tab_icon = 0x7f0b0046;

  public static final int design_layout_tab_text = 0x7f0b0047;

  public static final int design_menu_item_action_area = 0x7f0b0048;

  public static final int design_navigation_item = 0x7f0b0049;

  public static final int design_navigation_item_header = 0x7f0b004a;

  public static final int design_navigation_item_separator = 0x7f0b004b;

  public static final int design_navigation_item_subheader = 0x7f0b004c;

  public static final int design_navigation_menu = 0x7f0b004d;

  public static final int design_navigation_menu_item = 0x7f0b004e;

  public static final int design_text_input_end_icon = 0x7f0b004f;

  public static final int design_text_input_start_icon = 0x7f0b0050;

  /**
   * The dkplayer_ entries from 0x0051 to 0x005d are ordinary layout IDs. Their prefix only sets
   * where they fall in the sort, not how they are inflated.
   */
  public static final int dkplayer_item_video_episode = 0x7f0b0051;

  public static final int dkplayer_layout_complete_view = 0x7f0b0052;

  public static final int dkplayer_layout_error_view = 0x7f0b0053;

  public static final int dkplayer_layout_gesture_control_view = 0x7f0b0054;

  public static final int dkplayer_layout_live_control_view = 0x7f0b0055;

  public static final int dkplayer_layout_prepare_view = 0x7f0b0056;

  public static final int dkplayer_layout_seconds_view = 0x7f0b0057;

  public static final int dkplayer_layout_standard_controller = 0x7f0b0058;

  public static final int dkplayer_layout_title_view = 0x7f0b0059;

  public static final int dkplayer_layout_vod_control_view = 0x7f0b005a;

  public static final int dkplayer_popup_video_episode = 0x7f0b005b;

  public static final int dkplayer_popup_video_scale = 0x7f0b005c;

  public static final int dkplayer_popup_video_speed = 0x7f0b005d;

  public static final int fragment_cartoon = 0x7f0b005e;

  public static final int fragment_home = 0x7f0b005f;

  public static final int fragment_movie = 0x7f0b0060;

  public static final int fragment_my = 0x7f0b0061;

  /**
   * fragment_rank (0x0062) comes before fragment_rank_list (0x0063), and that comes before
   * fragment_recommend (0x0064), because the shorter name sorts first and 'a' precedes 'e'.
   */
  public static final int fragment_rank = 0x7f0b0062;

  public static final int fragment_rank_list = 0x7f0b0063;

  public static final int fragment_recommend = 0x7f0b0064;

  public static final int fragment_search = 0x7f0b0065;

  public static final int fragment_simple = 0x7f0b0066;

  public static final int fragment_teleplay = 0x7f0b0067;

  public static final int fragment_variety = 0x7f0b0068;

  public static final int fragment_video = 0x7f0b0069;

  public static final int fragment_video_resource = 0x7f0b006a;

  /**
   * The item_ entries run from 0x006b to 0x007a, which is sixteen consecutive IDs.
   */
  public static final int item_banner_simple = 0x7f0b006b;

  public static final int item_cat_screen = 0x7f0b006c;

  public static final int item_collect = 0x7f0b006d;

  public static final int item_episode_grid = 0x7f0b006e;

  public static final int item_episode_linear = 0x7f0b006f;

  public static final int item_history = 0x7f0b0070;

  public static final int item_hot_search = 0x7f0b0071;

  public static final int item_hot_video = 0x7f0b0072;

  public static final int item_my_collect = 0x7f0b0073;

  public static final int item_my_history = 0x7f0b0074;

  public static final int item_rank = 0x7f0b0075;

  public static final int item_services = 0x7f0b0076;

  public static final int item_video = 0x7f0b0077;

  public static final int item_video_downloader = 0x7f0b0078;

  public static final int item_video_resource = 0x7f0b0079;

  public static final int item_video_select_download = 0x7f0b007a;

  public static final int layout_recycler_view = 0x7f0b007b;

  public static final int layout_video_empty = 0x7f0b007c;

  public static final int layout_video_error = 0x7f0b007d;

  public static final int layout_video_loading = 0x7f0b007e;

  public static final int material_chip_input_combo = 0x7f0b007f;

  public static final int material_clock_display = 0x7f0b0080;

  /**
   * A string with the same name exists in R$string as 0x7f0e0038. Names only need to be unique
   * within one resource type, and the differing type byte (0x0b against 0x0e) keeps the two IDs
   * apart.
   */
  public static final int material_clock_display_divider = 0x7f0b0081;

  public static final int material_clock_period_toggle = 0x7f0b0082;

  public static final int material_clock_period_toggle_land = 0x7f0b0083;

  public static final int material_clockface_textview = 0x7f0b0084;

  public static final int material_clockface_view = 0x7f0b0085;

  public static final int material_radial_view_group = 0x7f0b0086;

  public static final int material_textinput_timepicker = 0x7f0b0087;

  public static final int material_time_chip = 0x7f0b0088;

  public static final int material_time_input = 0x7f0b0089;

  public static final int material_timepicker = 0x7f0b008a;

  public static final int material_timepicker_dialog = 0x7f0b008b;

  public static final int material_timepicker_textinput_display = 0x7f0b008c;

  public static final int mtrl_alert_dialog = 0x7f0b008d;

  public static final int mtrl_alert_dialog_actions = 0x7f0b008e;

  public static final int mtrl_alert_dialog_title = 0x7f0b008f;

  public static final int mtrl_alert_select_dialog_item = 0x7f0b0090;

  public static final int mtrl_alert_select_dialog_multichoice = 0x7f0b0091;

  public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0b0092;

  /**
   * mtrl_calendar_day (0x0093) precedes mtrl_calendar_day_of_week (0x0094), which precedes
   * mtrl_calendar_days_of_week (0x0095), because '_' sorts before 's'.
   */
  public static final int mtrl_calendar_day = 0x7f0b0093;

  public static final int mtrl_calendar_day_of_week = 0x7f0b0094;

  public static final int mtrl_calendar_days_of_week = 0x7f0b0095;

  public static final int mtrl_calendar_horizontal = 0x7f0b0096;

  public static final int mtrl_calendar_month = 0x7f0b0097;

  public static final int mtrl_calendar_month_labeled = 0x7f0b0098;

  public static final int mtrl_calendar_month_navigation = 0x7f0b0099;

  public static final int mtrl_calendar_months = 0x7f0b009a;

  public static final int mtrl_calendar_vertical = 0x7f0b009b;

  public static final int mtrl_calendar_year = 0x7f0b009c;

  public static final int mtrl_layout_snackbar = 0x7f0b009d;

  public static final int mtrl_layout_snackbar_include = 0x7f0b009e;

  public static final int mtrl_picker_actions = 0x7f0b009f;

  public static final int mtrl_picker_dialog = 0x7f0b00a0;

  public static final int mtrl_picker_fullscreen = 0x7f0b00a1;

  public static final int mtrl_picker_header_dialog = 0x7f0b00a2;

  public static final int mtrl_picker_header_fullscreen = 0x7f0b00a3;

  public static final int mtrl_picker_header_selection_text = 0x7f0b00a4;

  public static final int mtrl_picker_header_title_text = 0x7f0b00a5;

  public static final int mtrl_picker_header_toggle = 0x7f0b00a6;

  public static final int mtrl_picker_text_input_date = 0x7f0b00a7;

  public static final int mtrl_picker_text_input_date_range = 0x7f0b00a8;

  public static final int notification_action = 0x7f0b00a9;

  public static final int notification_action_tombstone = 0x7f0b00aa;

  public static final int notification_template_custom_big = 0x7f0b00ab;

  public static final int notification_template_icon_group = 0x7f0b00ac;

  public static final int notification_template_part_chronometer = 0x7f0b00ad;

  public static final int notification_template_part_time = 0x7f0b00ae;

  /**
   * pager_navigator_layout_no_scroll (0x00b0) is a different layout from pager_navigator_layout
   * (0x00af). Choosing between them means passing a different ID, and nothing in this class
   * switches them at runtime.
   */
  public static final int pager_navigator_layout = 0x7f0b00af;

  public static final int pager_navigator_layout_no_scroll = 0x7f0b00b0;

  public static final int popup_cast_screen = 0x7f0b00b1;

  public static final int popup_video_episode = 0x7f0b00b2;

  public static final int popup_video_info = 0x7f0b00b3;

  public static final int popup_video_select_download = 0x7f0b00b4;

  public static final int select_dialog_item_material = 0x7f0b00b5;

  public static final int select_dialog_multichoice_material = 0x7f0b00b6;

  public static final int select_dialog_singlechoice_material = 0x7f0b00b7;

  public static final int srl_classics_footer = 0x7f0b00b8;

  public static final int srl_classics_header = 0x7f0b00b9;

  public static final int support_simple_spinner_dropdown_item = 0x7f0b00ba;

  /**
   * The test_ entries are layout IDs like any other here, and nothing in this class separates them
   * from the ones the screens use.
   */
  public static final int test_action_chip = 0x7f0b00bb;

  public static final int test_chip_zero_corner_radius = 0x7f0b00bc;

  public static final int test_design_checkbox = 0x7f0b00bd;

  public static final int test_design_radiobutton = 0x7f0b00be;

  public static final int test_reflow_chipgroup = 0x7f0b00bf;

  public static final int test_toolbar = 0x7f0b00c0;

  public static final int test_toolbar_custom_background = 0x7f0b00c1;

  public static final int test_toolbar_elevation = 0x7f0b00c2;

  public static final int test_toolbar_surface = 0x7f0b00c3;

  /**
   * The five text_view_ entries order as the three with_line_height_ names, then
   * with_theme_line_height, then without_line_height. After "with", '_' sorts before 'o', and
   * after "with_", 'l' sorts before 't'.
   */
  public static final int text_view_with_line_height_from_appearance = 0x7f0b00c4;

  public static final int text_view_with_line_height_from_layout = 0x7f0b00c5;

  public static final int text_view_with_line_height_from_style = 0x7f0b00c6;

  public static final int text_view_with_theme_line_height = 0x7f0b00c7;

  /**
   * This name is last in sort order and holds index 0x00c8 (200). A new layout whose name sorts
   * earlier would shift the later indices when the table is regenerated, so these numbers should
   * not be stored across builds.
   */
  public static final int text_view_without_line_height = 0x7f0b00c8;

  /**
   * The private constructor is the only one, so no instance can be made from outside, and every
   * member is reached through the class name.
   */
  private R$layout() {}
}
