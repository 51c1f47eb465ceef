/*
 * Maps string resource names to integer IDs with type byte 0x0e, which code passes to
 * Context.getString or Resources.getText to fetch the text for the current locale. Indices run
 * from 0x0000 to 0x0084 with no gaps, in ASCII name order, giving 133 entries. For example,
 * app_name is 0x7f0e001b, which is entry 27. Like the other resource classes, it keeps no state
 * and cannot be instantiated.
 */
package com.belnofen.video;

/**
 * Each ID names an entry, not the text itself, because the text lives in the compiled resource
 * table and can differ by locale or configuration. A string fetched once and cached keeps its old
 * text after a locale change.
 */
public final class R$string {
  /**
   * This name gets 0x0000 as the first in ASCII order, since no string name here begins with '_',
   * unlike the layout IDs.
   */
  public static final int abc_action_bar_home_description = 0x7f0e0000;

  public static final int abc_action_bar_up_description = 0x7f0e0001;

  public static final int abc_action_menu_overflow_description = 0x7f0e0002;

  public static final int abc_action_mode_done = 0x7f0e0003;

  public static final int abc_activity_chooser_view_see_all = 0x7f0e0004;

  /**
   * This entry follows abc_activity_chooser_view_see_all (0x0004) because, right after
   * "abc_activity", '_' (0x5F) sorts before 'c' (0x63).
   */
  public static final int abc_activitychooserview_choose_application = 0x7f0e0005;

  public static final int abc_capital_off = 0x7f0e0006;

  public static final int abc_capital_on = 0x7f0e0007;

  public static final int abc_menu_alt_shortcut_label = 0x7f0e0008;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0e0009;

  public static final int abc_menu_delete_shortcut_label = 0x7f0e000a;

  public static final int abc_menu_enter_shortcut_label = 0x7f0e000b;

  public static final int abc_menu_function_shortcut_label = 0x7f0e000c;

  public static final int abc_menu_meta_shortcut_label = 0x7f0e000d;

  public static final int abc_menu_shift_shortcut_label = 0x7f0e000e;

  public static final int abc_menu_space_shortcut_label = 0x7f0e000f;

  public static final int abc_menu_sym_shortcut_label = 0x7f0e0010;

  public static final int abc_prepend_shortcut_label = 0x7f0e0011;

  public static final int abc_search_hint = 0x7f0e0012;

  public static final int abc_searchview_description_clear = 0x7f0e0013;

  public static final int abc_searchview_description_query = 0x7f0e0014;

  public static final int abc_searchview_description_search = 0x7f0e0015;

  public static final int abc_searchview_description_submit = 0x7f0e0016;

  public static final int abc_searchview_description_voice = 0x7f0e0017;

  public static final int abc_shareactionprovider_share_with = 0x7f0e0018;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0e0019;

  public static final int abc_toolbar_collapse_description = 0x7f0e001a;

  public static final int app_name = 0x7f0e001b;

  public static final int appbar_scrolling_view_behavior = 0x7f0e001c;

  public static final int bottom_sheet_behavior = 0x7f0e001d;

  public static final int bottomsheet_action_expand_halfway = 0x7f0e001e;

  /**
   * The four brvah_ entries run 0x001f to 0x0022 as load_complete, load_end, load_failed, then
   * loading. "loading" comes after "load_failed" because '_' sorts before 'i'.
   */
  public static final int brvah_load_complete = 0x7f0e001f;

  public static final int brvah_load_end = 0x7f0e0020;

  public static final int brvah_load_failed = 0x7f0e0021;

  public static final int brvah_loading = 0x7f0e0022;

  public static final int character_counter_content_description = 0x7f0e0023;

  public static final int character_counter_overflowed_content_description = 0x7f0e0024;

  /**
   * When a string resource holds format specifiers, Context.getString(id, args) fills them in. The
   * ID carries no hint of which arguments are expected, so the caller must match the resource
   * text.
   */
  public static final int character_counter_pattern = 0x7f0e0025;

  public static final int chip_text = 0x7f0e0026;

  public static final int clear_text_end_icon_content_description = 0x7f0e0027;

  /**
   * The dkplayer_ strings occupy 0x0028 to 0x002f. Their IDs are unrelated to the dkplayer_ layout
   * IDs, whose type byte is 0x0b.
   */
  public static final int dkplayer_continue_play = 0x7f0e0028;

  public static final int dkplayer_error_message = 0x7f0e0029;

  public static final int dkplayer_lock_tip = 0x7f0e002a;

  public static final int dkplayer_locked = 0x7f0e002b;

  public static final int dkplayer_replay = 0x7f0e002c;

  public static final int dkplayer_retry = 0x7f0e002d;

  public static final int dkplayer_unlocked = 0x7f0e002e;

  public static final int dkplayer_wifi_tip = 0x7f0e002f;

  public static final int error_icon_content_description = 0x7f0e0030;

  public static final int exposed_dropdown_menu_content_description = 0x7f0e0031;

  public static final int fab_transformation_scrim_behavior = 0x7f0e0032;

  public static final int fab_transformation_sheet_behavior = 0x7f0e0033;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f0e0034;

  public static final int icon_content_description = 0x7f0e0035;

  public static final int ijkplayer_dummy = 0x7f0e0036;

  public static final int item_view_role_description = 0x7f0e0037;

  public static final int material_clock_display_divider = 0x7f0e0038;

  public static final int material_clock_toggle_content_description = 0x7f0e0039;

  /**
   * material_hour_selection (0x003a) sorts before material_hour_suffix (0x003b) because 'e'
   * precedes 'u'. The same comparison orders the minute pair at 0x003c and 0x003d.
   */
  public static final int material_hour_selection = 0x7f0e003a;

  public static final int material_hour_suffix = 0x7f0e003b;

  public static final int material_minute_selection = 0x7f0e003c;

  public static final int material_minute_suffix = 0x7f0e003d;

  public static final int material_slider_range_end = 0x7f0e003e;

  public static final int material_slider_range_start = 0x7f0e003f;

  public static final int material_timepicker_am = 0x7f0e0040;

  public static final int material_timepicker_clock_mode_description = 0x7f0e0041;

  public static final int material_timepicker_hour = 0x7f0e0042;

  public static final int material_timepicker_minute = 0x7f0e0043;

  public static final int material_timepicker_pm = 0x7f0e0044;

  public static final int material_timepicker_select_time = 0x7f0e0045;

  public static final int material_timepicker_text_input_mode_description = 0x7f0e0046;

  public static final int mtrl_badge_numberless_content_description = 0x7f0e0047;

  public static final int mtrl_chip_close_icon_content_description = 0x7f0e0048;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f0e0049;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f0e004a;

  public static final int mtrl_picker_a11y_next_month = 0x7f0e004b;

  public static final int mtrl_picker_a11y_prev_month = 0x7f0e004c;

  public static final int mtrl_picker_announce_current_selection = 0x7f0e004d;

  public static final int mtrl_picker_cancel = 0x7f0e004e;

  public static final int mtrl_picker_confirm = 0x7f0e004f;

  public static final int mtrl_picker_date_header_selected = 0x7f0e0050;

  public static final int mtrl_picker_date_header_title = 0x7f0e0051;

  public static final int mtrl_picker_date_header_unselected = 0x7f0e0052;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f0e0053;

  public static final int mtrl_picker_invalid_format = 0x7f0e0054;

  public static final int mtrl_picker_invalid_format_example = 0x7f0e0055;

  public static final int mtrl_picker_invalid_format_use = 0x7f0e0056;

  public static final int mtrl_picker_invalid_range = 0x7f0e0057;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f0e0058;

  public static final int mtrl_picker_out_of_range = 0x7f0e0059;

  /**
   * The only_end_selected entry (0x005a) sorts before only_start_selected (0x005b) because 'e'
   * precedes 's', even though the labels read start-then-end.
   */
  public static final int mtrl_picker_range_header_only_end_selected = 0x7f0e005a;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f0e005b;

  public static final int mtrl_picker_range_header_selected = 0x7f0e005c;

  public static final int mtrl_picker_range_header_title = 0x7f0e005d;

  public static final int mtrl_picker_range_header_unselected = 0x7f0e005e;

  public static final int mtrl_picker_save = 0x7f0e005f;

  public static final int mtrl_picker_text_input_date_hint = 0x7f0e0060;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f0e0061;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f0e0062;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f0e0063;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f0e0064;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f0e0065;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f0e0066;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f0e0067;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f0e0068;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f0e0069;

  public static final int password_toggle_content_description = 0x7f0e006a;

  public static final int path_password_eye = 0x7f0e006b;

  public static final int path_password_eye_mask_strike_through = 0x7f0e006c;

  public static final int path_password_eye_mask_visible = 0x7f0e006d;

  public static final int path_password_strike_through = 0x7f0e006e;

  public static final int search_menu_title = 0x7f0e006f;

  /**
   * The srl_ strings run from 0x0070 to 0x0080. srl_component_falsify and srl_content_empty come
   * first because "com" sorts before "con", and both sort before "f".
   */
  public static final int srl_component_falsify = 0x7f0e0070;

  public static final int srl_content_empty = 0x7f0e0071;

  public static final int srl_footer_failed = 0x7f0e0072;

  public static final int srl_footer_finish = 0x7f0e0073;

  public static final int srl_footer_loading = 0x7f0e0074;

  public static final int srl_footer_nothing = 0x7f0e0075;

  public static final int srl_footer_pulling = 0x7f0e0076;

  public static final int srl_footer_refreshing = 0x7f0e0077;

  public static final int srl_footer_release = 0x7f0e0078;

  /**
   * All srl_header_ entries follow the srl_footer_ ones because 'h' sorts after 'f', whatever
   * their suffixes.
   */
  public static final int srl_header_failed = 0x7f0e0079;

  public static final int srl_header_finish = 0x7f0e007a;

  public static final int srl_header_loading = 0x7f0e007b;

  public static final int srl_header_pulling = 0x7f0e007c;

  public static final int srl_header_refreshing = 0x7f0e007d;

  public static final int srl_header_release = 0x7f0e007e;

  public static final int srl_header_secondary = 0x7f0e007f;

  public static final int srl_header_update = 0x7f0e0080;

  public static final int status_bar_notification_info_overflow = 0x7f0e0081;

  /**
   * The xpopup_ strings sort last (0x0082 to 0x0084) because 'x' is the highest leading letter
   * present. In the layout class the same word led by '_' sorts first instead.
   */
  public static final int xpopup_cancel = 0x7f0e0082;

  public static final int xpopup_ok = 0x7f0e0083;

  public static final int xpopup_save = 0x7f0e0084;

  /**
   * The only constructor is private, so the class stays a holder of static constants.
   */
  private R$string() {}
}
