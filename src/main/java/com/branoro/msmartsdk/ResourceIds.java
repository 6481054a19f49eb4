/*
 * Holds fixed int identifiers in two nested holder classes, ViewIds for views and LayoutIds for
 * layouts, each read through its name. Most entries are compile-time constants, so the compiler
 * copies their values into any class that reads them. back, card_device, webview and
 * activity_device are blank finals set in static initializers instead, so they are read from their
 * class at run time, the first read triggers that class's initialization, and they cannot be used
 * as switch case labels. No value repeats within a group or across the two groups.
 */
package com.branoro.msmartsdk;

/**
 * Serves only as a namespace: it declares no fields or methods of its own, just the two nested
 * holder classes.
 */
public final class ResourceIds {
    /**
     * Values rise strictly in declaration order, from 2131230777 for action_bar to 2131232868 for
     * wrap_content, with gaps. The three entries assigned in the static block keep that order too;
     * for example, back gets 2131230885, which falls between always at 2131230848 and beginning at
     * 2131230898.
     */
    public static final class ViewIds {
        public static final int action_bar = 2131230777;
        public static final int action_bar_activity_content = 2131230778;
        public static final int action_bar_container = 2131230779;
        public static final int action_bar_root = 2131230780;
        public static final int action_bar_spinner = 2131230781;
        public static final int action_bar_subtitle = 2131230782;
        public static final int action_bar_title = 2131230783;
        public static final int action_context_bar = 2131230785;
        public static final int action_divider = 2131230786;
        public static final int action_menu_divider = 2131230788;
        public static final int action_menu_presenter = 2131230789;
        public static final int action_mode_bar = 2131230790;
        public static final int action_mode_bar_stub = 2131230791;
        public static final int action_mode_close_button = 2131230792;
        public static final int activity_chooser_view_content = 2131230795;
        public static final int alertTitle = 2131230829;
        public static final int all = 2131230842;
        public static final int always = 2131230848;
        /**
         * Blank final: the compiler requires it to be assigned exactly once, in the static block
         * at the end of ViewIds, so dropping or repeating that assignment is a compile error.
         */
        public static final int back;
        public static final int beginning = 2131230898;
        public static final int buttonPanel = 2131230998;
        /**
         * Blank final assigned 2131231019 in the static block, which places it between buttonPanel
         * and checkbox in value order.
         */
        public static final int card_device;

        public static final int checkbox = 2131231059;
        public static final int chronometer = 2131231073;
        public static final int collapseActionView = 2131231109;
        public static final int contentPanel = 2131231164;
        public static final int custom = 2131231198;
        public static final int customPanel = 2131231199;
        public static final int decor_content_parent = 2131231208;
        public static final int default_activity_button = 2131231210;
        public static final int disableHome = 2131231257;
        public static final int edit_query = 2131231298;
        public static final int end = 2131231339;
        public static final int expand_activities_button = 2131231354;
        public static final int expanded_menu = 2131231362;
        public static final int home = 2131231532;
        public static final int homeAsUp = 2131231533;
        public static final int icon = 2131231572;
        public static final int ifRoom = 2131231600;
        public static final int image = 2131231601;
        public static final int info = 2131231659;
        public static final int line1 = 2131231770;
        public static final int line3 = 2131231772;
        public static final int listMode = 2131231789;

        public static final int list_item = 2131231794;
        public static final int middle = 2131231904;
        public static final int multiply = 2131231930;
        public static final int never = 2131231984;
        public static final int none = 2131232014;
        public static final int normal = 2131232015;
        public static final int parentPanel = 2131232106;
        public static final int progress_circular = 2131232268;
        public static final int progress_horizontal = 2131232269;
        public static final int radio = 2131232327;
        public static final int screen = 2131232417;
        public static final int scrollIndicatorDown = 2131232419;
        public static final int scrollIndicatorUp = 2131232420;
        public static final int scrollView = 2131232421;
        public static final int search_badge = 2131232426;
        public static final int search_bar = 2131232427;
        public static final int search_button = 2131232428;
        public static final int search_close_btn = 2131232429;
        public static final int search_edit_frame = 2131232430;
        public static final int search_go_btn = 2131232432;
        public static final int search_mag_icon = 2131232434;
        public static final int search_plate = 2131232437;
        public static final int search_src_text = 2131232439;
        public static final int search_voice_btn = 2131232440;
        public static final int select_dialog_listview = 2131232447;

        public static final int shortcut = 2131232495;
        public static final int showCustom = 2131232502;
        public static final int showHome = 2131232503;
        public static final int showTitle = 2131232504;
        public static final int spacer = 2131232525;
        public static final int split_action_bar = 2131232528;
        public static final int src_atop = 2131232529;
        public static final int src_in = 2131232530;
        public static final int src_over = 2131232531;
        public static final int submit_area = 2131232545;
        public static final int tabMode = 2131232580;
        public static final int text = 2131232608;
        public static final int text2 = 2131232612;
        public static final int textSpacerNoButtons = 2131232615;
        public static final int time = 2131232634;
        public static final int title = 2131232646;
        public static final int title_template = 2131232654;
        public static final int topPanel = 2131232662;
        public static final int up = 2131232798;
        public static final int useLogo = 2131232808;
        /**
         * Blank final assigned 2131232853 in the static block, which places it between useLogo and
         * withText in value order.
         */
        public static final int webview;
        public static final int withText = 2131232867;
        public static final int wrap_content = 2131232868;

        static {
            // Runs once, when ViewIds is first initialized. Code that uses these three fields
            // reads them at run time, unlike the literal entries, whose values are copied into the
            // reading class at compile time.
            back = 2131230885;
            card_device = 2131231019;
            webview = 2131232853;
        }
    }

    /**
     * Values run from 2131361792 to 2131362312, above every ViewIds value, so a layout id never
     * equals a view id.
     */
    public static final class LayoutIds {
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material = 2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;

        /**
         * Blank final set to 2131361832 in the static block below, which is larger than the values
         * of the entries declared after it up to abc_select_dialog_material. In this group,
         * declaration order does not follow value order.
         */
        public static final int activity_device;
        public static final int abc_dialog_title_material = 2131361803;

        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;

        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode = 2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line = 2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;

        public static final int notification_template_part_chronometer = 2131362127;

        public static final int notification_template_part_time = 2131362128;

        public static final int select_dialog_item_material = 2131362271;
        public static final int select_dialog_multichoice_material = 2131362272;
        public static final int select_dialog_singlechoice_material = 2131362273;
        public static final int support_simple_spinner_dropdown_item = 2131362312;

        static {
            // This is the only assignment to activity_device, and it runs when LayoutIds is
            // initialized.
            activity_device = 2131361832;
        }
    }
}
