/*
 * Holds view and layout resource ids as int constants in two nested holders, referenced as
 * ResourceIds.ViewIds.name and ResourceIds.LayoutIds.name. Most fields have literal initializers
 * and are compile-time constants. The native_* view ids and mopub_native_ad are blank finals set
 * in each holder's static block. Every value is written here as a literal, and nothing in this
 * class reads or checks it against the generated R class.
 */
package com.ads.util;

public  final class ResourceIds {
    /**
     * Values rise strictly in declaration order, counting the native_* ids at their assigned
     * values, so no two names share a value. Every value starts with 0x7f07, which keeps ViewIds
     * apart from LayoutIds, whose values all start with 0x7f09.
     */
    public static final class ViewIds{
        /**
         * Fields with a literal initializer are constant variables. The compiler copies their
         * values into calling classes, so a changed value reaches a caller only after that caller
         * is recompiled. Reading one does not initialize ViewIds.
         */
        public static final int action0=0x7f070008;
        public static final int action_bar=0x7f070009;
        public static final int action_bar_activity_content=0x7f07000a;
        public static final int action_bar_container=0x7f07000b;
        public static final int action_bar_root=0x7f07000c;
        public static final int action_bar_spinner=0x7f07000d;
        public static final int action_bar_subtitle=0x7f07000e;
        public static final int action_bar_title=0x7f07000f;
        /**
         * The values skip numbers, here 0x7f070010, so a field's position in this list is not an
         * index into any range.
         */
        public static final int action_container=0x7f070011;
        public static final int action_context_bar=0x7f070012;
        public static final int action_divider=0x7f070013;
        public static final int action_image=0x7f070014;
        public static final int action_menu_divider=0x7f070015;
        public static final int action_menu_presenter=0x7f070016;
        public static final int action_mode_bar=0x7f070017;
        public static final int action_mode_bar_stub=0x7f070018;
        public static final int action_mode_close_button=0x7f070019;
        public static final int action_text=0x7f07001a;
        public static final int actions=0x7f07001b;
        public static final int activity_chooser_view_content=0x7f07001c;
        /**
         * Skips 0x7f07001d and 0x7f07001f on either side of this entry; the ascending order
         * continues regardless.
         */
        public static final int ad_choice_container=0x7f07001e;
        public static final int ad_container=0x7f070020;
        public static final int add=0x7f070022;
        public static final int adjust_height=0x7f070025;
        public static final int adjust_width=0x7f070026;
        public static final int alertTitle=0x7f070027;
        public static final int always=0x7f070032;
        public static final int auto=0x7f070038;
        public static final int beginning=0x7f07003b;
        public static final int bottom=0x7f07004f;
        public static final int button=0x7f070052;
        public static final int buttonPanel=0x7f070053;
        public static final int cancel_action=0x7f070061;
        public static final int center=0x7f070067;
        public static final int checkbox=0x7f070068;
        public static final int chronometer=0x7f070069;
        public static final int collapseActionView=0x7f07006c;
        public static final int contentPanel=0x7f07007d;
        public static final int control=0x7f07007f;
        public static final int cover_info=0x7f070081;
        public static final int custom=0x7f070082;
        public static final int customPanel=0x7f070083;
        public static final int dark=0x7f070085;
        public static final int decor_content_parent=0x7f070086;
        public static final int default_activity_button=0x7f070087;
        public static final int disableHome=0x7f07008a;
        /**
         * The jump from 0x7f07008a to 0x7f0700cd is the widest gap in ViewIds, and nothing between
         * them is declared here.
         */
        public static final int edit_query=0x7f0700cd;
        public static final int end=0x7f0700d0;
        public static final int end_padder=0x7f0700d1;
        public static final int expand_activities_button=0x7f0700d3;
        public static final int expanded_menu=0x7f0700d5;
        public static final int ffwd=0x7f0700d6;
        public static final int fit=0x7f0700d7;
        public static final int fixed_height=0x7f0700d8;
        public static final int fixed_width=0x7f0700d9;
        public static final int header_info=0x7f0700e0;
        public static final int home=0x7f0700e3;
        public static final int homeAsUp=0x7f0700e4;
        public static final int icon=0x7f0700e5;
        public static final int icon_group=0x7f0700e6;
        public static final int icon_only=0x7f0700e7;
        public static final int ifRoom=0x7f0700eb;
        public static final int image=0x7f0700ec;
        public static final int info=0x7f0700ee;
        public static final int item_touch_helper_previous_elevation=0x7f0700f3;
        public static final int light=0x7f0700f7;
        public static final int line1=0x7f0700f8;
        public static final int line3=0x7f0700f9;
        public static final int listMode=0x7f0700fc;
        public static final int list_item=0x7f0700fd;
        public static final int media_actions=0x7f070105;
        public static final int mediacontroller_progress=0x7f070107;
        public static final int middle=0x7f07010a;
        public static final int multiply=0x7f07010f;
        /**
         * Blank static finals must be assigned exactly once in the static block below, or the
         * class does not compile. They are not constant expressions, so callers read them at run
         * time instead of copying them. The first read initializes ViewIds and runs the block.
         * Unlike title, native_title cannot be a switch case label: case ResourceIds.ViewIds.title
         * compiles, case ResourceIds.ViewIds.native_title does not.
         */
        public static final int native_cta;
        public static final int native_icon_image;
        public static final int native_main_image;
        public static final int native_privacy_information_icon_image;
        public static final int native_text;
        public static final int native_title;
        /**
         * The literal constants resume here at 0x7f07011b, directly above the native_* range
         * 0x7f070115 to 0x7f07011a.
         */
        public static final int never=0x7f07011b;
        public static final int next=0x7f07011e;
        public static final int none=0x7f07011f;
        public static final int normal=0x7f070120;
        public static final int notification_background=0x7f070123;
        public static final int notification_main_column=0x7f070124;
        public static final int notification_main_column_container=0x7f070125;
        public static final int parentPanel=0x7f07012e;
        public static final int play=0x7f07012f;
        public static final int prev=0x7f070132;
        public static final int progress_circular=0x7f070137;
        public static final int progress_horizontal=0x7f070138;
        public static final int radio=0x7f070139;
        public static final int rew=0x7f07013b;
        public static final int right_icon=0x7f07013d;
        public static final int right_side=0x7f07013e;
        public static final int screen=0x7f07013f;
        public static final int scrollIndicatorDown=0x7f070140;
        public static final int scrollIndicatorUp=0x7f070141;
        public static final int scrollView=0x7f070142;
        public static final int search_badge=0x7f070143;
        public static final int search_bar=0x7f070144;
        public static final int search_button=0x7f070145;
        public static final int search_close_btn=0x7f070146;
        public static final int search_edit_frame=0x7f070147;
        public static final int search_go_btn=0x7f070148;
        public static final int search_mag_icon=0x7f070149;
        public static final int search_plate=0x7f07014a;
        public static final int search_src_text=0x7f07014b;
        public static final int search_voice_btn=0x7f07014c;
        public static final int select_dialog_listview=0x7f07014d;
        /**
         * After search_voice_btn at 0x7f07014c and select_dialog_listview at 0x7f07014d, the
         * values skip to 0x7f07015b.
         */
        public static final int shortcut=0x7f07015b;
        public static final int showCustom=0x7f07015c;
        public static final int showHome=0x7f07015d;
        public static final int showTitle=0x7f07015e;
        public static final int shutter=0x7f07015f;
        public static final int spacer=0x7f070163;
        public static final int split_action_bar=0x7f070168;
        public static final int sponsored_label=0x7f070169;
        public static final int src_atop=0x7f07016a;
        public static final int src_in=0x7f07016b;
        public static final int src_over=0x7f07016c;
        public static final int standard=0x7f07016d;
        public static final int status_bar_latest_event_content=0x7f070170;
        public static final int submenuarrow=0x7f070172;
        public static final int submit_area=0x7f070173;
        public static final int subtitles=0x7f070174;
        public static final int tabMode=0x7f070178;
        public static final int text=0x7f07017b;
        public static final int text2=0x7f07017c;
        public static final int textSpacerNoButtons=0x7f07017d;
        public static final int time=0x7f070187;
        public static final int time_current=0x7f070188;
        public static final int title=0x7f070189;
        public static final int title_template=0x7f07018c;
        public static final int title_view=0x7f07018e;
        public static final int top=0x7f07018f;
        public static final int topPanel=0x7f070190;
        /**
         * The values jump from 0x7f070190 to 0x7f0701a3 and then run without gaps through
         * wrap_content at 0x7f0701a8, the largest ViewIds value.
         */
        public static final int up=0x7f0701a3;
        public static final int useLogo=0x7f0701a4;
        public static final int video_frame=0x7f0701a5;
        public static final int wide=0x7f0701a6;
        public static final int withText=0x7f0701a7;
        public static final int wrap_content=0x7f0701a8;

        static {
            // Runs once, when ViewIds is first initialized. The six values fill the gap between
            // multiply at 0x7f07010f and never at 0x7f07011b, so the ascending order holds. As a
            // decimal int, the form an int log prints, native_cta is 2131165461: 0x7f000000 is
            // 2130706432, plus 0x070000 (458752), plus 0x115 (277).
            native_cta=0x7f070115;
            native_icon_image=0x7f070116;
            native_main_image=0x7f070117;
            native_privacy_information_icon_image=0x7f070118;
            native_text=0x7f070119;
            // Keep each assignment to a single statement. A second assignment to any of these
            // fields, here or elsewhere, fails to compile.
            native_title=0x7f07011a;
        }
    }
    /**
     * Values run from 0x7f090000 upward in declaration order. They skip 0x7f09000a, then
     * 0x7f09001a to 0x7f090051, and then the 0x7f090054 to 0x7f090059 range before
     * mopub_native_ad.
     */
    public static final class LayoutIds{
        /**
         * The same inlining rule as in ViewIds holds for every field here that has a literal
         * value.
         */
        public static final int abc_action_bar_title_item=0x7f090000;
        /**
         * abc_action_bar_up_container
         */
        public static final int abc_action_bar_up_container=0x7f090001;
        /**
         * abc_action_menu_item_layout
         */
        public static final int abc_action_menu_item_layout=0x7f090002;
        /**
         * abc_action_menu_layout
         */
        public static final int abc_action_menu_layout=0x7f090003;
        /**
         * abc_action_mode_bar
         */
        public static final int abc_action_mode_bar=0x7f090004;
        /**
         * abc_action_mode_close_item_material
         */
        public static final int abc_action_mode_close_item_material=0x7f090005;
        /**
         * abc_activity_chooser_view
         */
        public static final int abc_activity_chooser_view=0x7f090006;
        /**
         * abc_activity_chooser_view_list_item
         */
        public static final int abc_activity_chooser_view_list_item=0x7f090007;
        /**
         * abc_alert_dialog_button_bar_material
         */
        public static final int abc_alert_dialog_button_bar_material=0x7f090008;
        /**
         * abc_alert_dialog_material
         */
        public static final int abc_alert_dialog_material=0x7f090009;
        /**
         * abc_dialog_title_material
         */
        public static final int abc_dialog_title_material=0x7f09000b;
        /**
         * abc_expanded_menu_layout
         */
        public static final int abc_expanded_menu_layout=0x7f09000c;
        /**
         * abc_list_menu_item_checkbox
         */
        public static final int abc_list_menu_item_checkbox=0x7f09000d;
        /**
         * abc_list_menu_item_icon
         */
        public static final int abc_list_menu_item_icon=0x7f09000e;
        /**
         * abc_list_menu_item_layout
         */
        public static final int abc_list_menu_item_layout=0x7f09000f;
        /**
         * abc_list_menu_item_radio
         */
        public static final int abc_list_menu_item_radio=0x7f090010;
        /**
         * abc_popup_menu_header_item_layout
         */
        public static final int abc_popup_menu_header_item_layout=0x7f090011;
        /**
         * abc_popup_menu_item_layout
         */
        public static final int abc_popup_menu_item_layout=0x7f090012;
        /**
         * abc_screen_content_include
         */
        public static final int abc_screen_content_include=0x7f090013;
        /**
         * abc_screen_simple
         */
        public static final int abc_screen_simple=0x7f090014;
        /**
         * abc_screen_simple_overlay_action_mode
         */
        public static final int abc_screen_simple_overlay_action_mode=0x7f090015;
        /**
         * abc_screen_toolbar
         */
        public static final int abc_screen_toolbar=0x7f090016;
        /**
         * abc_search_dropdown_item_icons_2line
         */
        public static final int abc_search_dropdown_item_icons_2line=0x7f090017;
        /**
         * abc_search_view
         */
        public static final int abc_search_view=0x7f090018;
        /**
         * abc_select_dialog_material
         */
        public static final int abc_select_dialog_material=0x7f090019;
        /**
         * exo_playback_control_view
         */
        public static final int exo_playback_control_view=0x7f090052;
        /**
         * exo_simple_player_view
         */
        public static final int exo_simple_player_view=0x7f090053;
        /**
         * mopub_native_ad
         */
        public static final int mopub_native_ad;
        /**
         * notification_action
         */
        public static final int notification_action=0x7f09005b;
        /**
         * notification_action_tombstone
         */
        public static final int notification_action_tombstone=0x7f09005c;
        /**
         * notification_media_action
         */
        public static final int notification_media_action=0x7f09005d;
        /**
         * notification_media_cancel_action
         */
        public static final int notification_media_cancel_action=0x7f09005e;
        /**
         * notification_template_big_media
         */
        public static final int notification_template_big_media=0x7f09005f;
        /**
         * notification_template_big_media_custom
         */
        public static final int notification_template_big_media_custom=0x7f090060;
        /**
         * notification_template_big_media_narrow
         */
        public static final int notification_template_big_media_narrow=0x7f090061;
        /**
         * notification_template_big_media_narrow_custom
         */
        public static final int notification_template_big_media_narrow_custom=0x7f090062;
        /**
         * notification_template_custom_big
         */
        public static final int notification_template_custom_big=0x7f090063;
        /**
         * notification_template_icon_group
         */
        public static final int notification_template_icon_group=0x7f090064;
        /**
         * notification_template_lines_media
         */
        public static final int notification_template_lines_media=0x7f090065;
        /**
         * notification_template_media
         */
        public static final int notification_template_media=0x7f090066;
        /**
         * notification_template_media_custom
         */
        public static final int notification_template_media_custom=0x7f090067;
        /**
         * notification_template_part_chronometer
         */
        public static final int notification_template_part_chronometer=0x7f090068;
        /**
         * notification_template_part_time
         */
        public static final int notification_template_part_time=0x7f090069;
        /**
         * select_dialog_item_material
         */
        public static final int select_dialog_item_material=0x7f09006a;
        /**
         * select_dialog_multichoice_material
         */
        public static final int select_dialog_multichoice_material=0x7f09006b;
        /**
         * select_dialog_singlechoice_material
         */
        public static final int select_dialog_singlechoice_material=0x7f09006c;
        /**
         * support_simple_spinner_dropdown_item
         */
        public static final int support_simple_spinner_dropdown_item=0x7f09006d;

        static {
            // The only blank final in LayoutIds; the first read of it initializes LayoutIds.
            // 0x7f09005a sits between exo_simple_player_view at 0x7f090053 and notification_action
            // at 0x7f09005b, and in decimal it is 2131296346 (2130706432 + 589824 + 90).
            mopub_native_ad=0x7f09005a;
        }
    }
}
