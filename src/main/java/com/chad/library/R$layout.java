/*
 * Maps layout resource names to int identifiers that callers pass to Android layout lookups. Every
 * field except brvah_quick_view_load_more is a compile-time constant. That one field is filled in
 * by the static initializer when the class loads. The private constructor keeps the class a pure
 * holder of values.
 */
package com.chad.library;

public final class R$layout {
    /**
     * The abc_ ids step by one from 2131427344 to 2131427371, 28 fields in a row. Each is a lookup
     * key, so changing a number makes lookups through that field reach a different layout or none.
     */
    public static final int abc_action_bar_title_item = 2131427344;
    public static final int abc_action_bar_up_container = 2131427345;
    public static final int abc_action_menu_item_layout = 2131427346;
    public static final int abc_action_menu_layout = 2131427347;
    public static final int abc_action_mode_bar = 2131427348;
    public static final int abc_action_mode_close_item_material = 2131427349;
    public static final int abc_activity_chooser_view = 2131427350;
    public static final int abc_activity_chooser_view_list_item = 2131427351;
    public static final int abc_alert_dialog_button_bar_material = 2131427352;
    public static final int abc_alert_dialog_material = 2131427353;
    public static final int abc_alert_dialog_title_material = 2131427354;
    public static final int abc_cascading_menu_item_layout = 2131427355;
    public static final int abc_dialog_title_material = 2131427356;
    public static final int abc_expanded_menu_layout = 2131427357;
    public static final int abc_list_menu_item_checkbox = 2131427358;
    public static final int abc_list_menu_item_icon = 2131427359;
    public static final int abc_list_menu_item_layout = 2131427360;
    public static final int abc_list_menu_item_radio = 2131427361;
    public static final int abc_popup_menu_header_item_layout = 2131427362;
    public static final int abc_popup_menu_item_layout = 2131427363;
    public static final int abc_screen_content_include = 2131427364;
    public static final int abc_screen_simple = 2131427365;
    public static final int abc_screen_simple_overlay_action_mode = 2131427366;
    public static final int abc_screen_toolbar = 2131427367;
    public static final int abc_search_dropdown_item_icons_2line = 2131427368;
    public static final int abc_search_view = 2131427369;
    public static final int abc_select_dialog_material = 2131427370;
    public static final int abc_tooltip = 2131427371;
    /**
     * Declared blank final, so it is not a constant variable. Other classes read it at run time
     * instead of inlining it, and it cannot serve as a switch case label.
     */
    public final static int brvah_quick_view_load_more;
    public static final int custom_dialog = 2131427393;
    public static final int notification_action = 2131427497;
    public static final int notification_action_tombstone = 2131427498;
    public static final int notification_template_custom_big = 2131427499;
    public static final int notification_template_icon_group = 2131427500;
    public static final int notification_template_part_chronometer = 2131427501;
    public static final int notification_template_part_time = 2131427502;
    public static final int select_dialog_item_material = 2131427509;
    public static final int select_dialog_multichoice_material = 2131427510;
    public static final int select_dialog_singlechoice_material = 2131427511;
    public static final int support_simple_spinner_dropdown_item = 2131427514;

    static{
        // Runs once at class initialization. The blank final must be assigned exactly once here,
        // or the class fails to compile.
        brvah_quick_view_load_more = 2131427391;
    }

    /**
     * Private, so no outside code can create an instance; the fields are only read statically.
     */
    private R$layout() {}
}
